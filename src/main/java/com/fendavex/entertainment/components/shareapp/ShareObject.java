/*
 * Holds one share target row: a display label, a link string and an icon resource id, each
 * readable and replaceable through its getter and setter.
 */
package com.fendavex.entertainment.components.shareapp;

public class ShareObject {

    /**
     * Drawable resource id; the adapter passes it straight to ImageView.setImageResource.
     */
    private int shareIcon;
    private String shareMedia;
    private String shareUrl;

    public ShareObject (String shareMedia, String shareUrl, int shareIcon) {
        this.shareMedia = shareMedia;
        this.shareUrl = shareUrl;
        this.shareIcon = shareIcon;
    }

    public String getShareMedia () {
        return shareMedia;
    }

    public void setShareMedia (String shareMedia) {
        this.shareMedia = shareMedia;
    }

    public String getShareUrl () {
        return shareUrl;
    }

    public void setShareUrl (String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getShareIcon () {
        return shareIcon;
    }

    public void setShareIcon (int shareIcon) {
        this.shareIcon = shareIcon;
    }
}
