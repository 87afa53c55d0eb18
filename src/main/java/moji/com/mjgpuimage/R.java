package moji.com.mjgpuimage;

public final class R {
    private R() {
    }

    @SuppressWarnings("all")
    public static final class string {
        private string() {
        }
        public static final int app_name = 0x7f0f0101;
    }
}
