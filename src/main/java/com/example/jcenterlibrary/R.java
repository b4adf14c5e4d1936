package com.example.jcenterlibrary;

public final class R {

    public static final class attr {
        public static final int dividerPadding = 2130837508;
        public static final int measureWithLargestChild = 2130837523;
        public static final int showDividers = 2130837528;

        private attr() {}
    }

    public static final class id {
        public static final int bottom = 2131165216;
        public static final int end = 2131165259;
        public static final int none = 2131165446;
        public static final int title = 2131165533;
        public static final int top = 2131165539;

        private id() {}
    }

    public static final class string {
        public static final int app_name = 2131427335;

        private string() {}
    }

    private R() {}
}
