/*
 * Holds one sticker URL string, set once in the constructor.
 */
package com.jalrorex.sticker;

public class StickerUrl{

    private String url;
    public StickerUrl(String url){
        this.url = url;
    }

    public String getUrl(){
        return this.url;
    }

}
