package androidx.test.core.ktx;

@SuppressWarnings("all")

public final class R {

    private R() {
    }

    public static final class id {
        public static final int view_tree_lifecycle_owner = 0x7f0b046b;

        private id() {
        }
    }

    public static final class style {
        public static final int WhiteBackgroundDialogTheme = 0x7f15038a;
        public static final int WhiteBackgroundTheme = 0x7f15038b;

        private style() {
        }
    }
}
