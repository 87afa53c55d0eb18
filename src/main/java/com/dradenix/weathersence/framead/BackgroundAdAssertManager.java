package com.dradenix.weathersence.framead;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver;

/** Loads the frames of background ads, which lie in downloaded folders (absolute paths). */
@Deprecated
public class BackgroundAdAssertManager extends AssetManager {
    public BackgroundAdAssertManager() {
        super(new AbsoluteFileHandleResolver());
    }
}
