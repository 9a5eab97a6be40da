/*
 * Holds one menu entry parsed from JSON: name, title, a redirect URL, a web-view URL and two icon
 * URLs, plus a visible flag set locally. Every parsed field also has a setter, so callers can
 * override server values after parsing.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MenuItem2 {
    @SerializedName("MenuName")
    @Expose
    String menuName;
    @SerializedName("MenuTitle")
    @Expose
    String menuTitle;
    @SerializedName("RedirectURL")
    @Expose
    String redirectUrl;
    @SerializedName("WebViewURL")
    @Expose
    String webViewUrl;
    /**
     * Has a setter but no getter in this class, so only code in this package can read it back,
     * through the package-private field.
     */
    @SerializedName("FavouriteIconURL")
    @Expose
    String favouriteIconUrl;
    @SerializedName("IconURL")
    @Expose
    String iconUrl;
    boolean visible;

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setFavouriteIconUrl(String favouriteIconUrl) {
        this.favouriteIconUrl = favouriteIconUrl;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }
}
