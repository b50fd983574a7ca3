/*
 * Plain holder for one station's name and url strings. Both start as null until their setters are
 * called.
 */
package com.galvelia.hindiradiohd.Adapter_Items.mData;

public class RadioIcon_2 {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
