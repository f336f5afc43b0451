package com.amazon.legalsettings;

public final class R {
    public static final class attr {
        public static final int textSizeOnMultiLine=0x7f010000;
    }
    public static final class bool {
        public static final int has_tts_support=0x7f050000;
    }
    public static final class dimen {
        public static final int header_margin_right=0x7f060004;
        public static final int multi_line_text_size=0x7f060003;
        public static final int setting_preference_margin_left=0x7f060001;
        public static final int setting_preference_margin_right=0x7f060002;
        public static final int setting_title_bar_height=0x7f060000;
    }
    public static final class drawable {
        public static final int list_divider_amzn=0x7f020000;
    }
    public static final class id {
        public static final int header=0x7f090002;
        public static final int title_value=0x7f090000;
        public static final int web_view=0x7f090001;
    }
    public static final class layout {
        public static final int custom_title_bar=0x7f030000;
        public static final int license_activity=0x7f030001;
        public static final int settings_title_bar=0x7f030002;
        public static final int settings_webview_activity=0x7f030003;
    }
    public static final class raw {
        public static final int legalmap=0x7f040000;
    }
    public static final class string {
        public static final int blocked_by_policy=0x7f070006;
        public static final int legal_information=0x7f070001;
        public static final int legal_settings_title=0x7f070000;
        public static final int settings_license_activity_loading=0x7f070002;
        public static final int settings_license_activity_title=0x7f070003;
        public static final int settings_license_activity_unavailable=0x7f070004;
        public static final int url_unreachable=0x7f070005;
    }
    public static final class style {
        public static final int Settings_Header=0x7f080000;
    }
    public static final class styleable {
        /** Attributes that can be used with a MultiLineTextView.
           @see #MultiLineTextView_textSizeOnMultiLine
         */
        public static final int[] MultiLineTextView = {
            0x7f010000
        };
        /**
          <p>This symbol is the offset where the {@link com.amazon.legalsettings.R.attr#textSizeOnMultiLine}
          attribute's value can be found in the {@link #MultiLineTextView} array.
        */
        public static final int MultiLineTextView_textSizeOnMultiLine = 0;
    }
}
