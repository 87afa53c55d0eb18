package com.dradenix.router;

/**
 * Builds routes whose screen may lead out of the app; they open through SecurityDialogActivity.
 */
public class SecurityRouter {

    private static final SecurityRouter sInstance = new SecurityRouter();

    public static SecurityRouter getInstance() {
        return sInstance;
    }

    public SecurityPostcard build(String path) {
        return new SecurityPostcard(MJRouter.getInstance(), path);
    }
}
