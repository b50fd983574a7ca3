package com.galvelia.hindiradiohd.Native_Ads;

/**
 * The look a TemplateView gives its native ad. The Builder sets no options, so every ad is shown
 * in the template's default look.
 */
public class NativeTemplateStyle {

    public static class Builder {

        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
