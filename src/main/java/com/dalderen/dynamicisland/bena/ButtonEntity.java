/*
 * Plain data holder for a button: a title and an optional second title, each with its own colour
 * and size, a background given as a resource id or a URL, a selected flag and a type. It neither
 * extends BasePo nor implements Serializable, so it is not saved by the file methods above. Fields
 * left unset by a constructor keep their defaults: the dark colour, size 13, and zero, false or
 * null otherwise.
 */
package com.dalderen.dynamicisland.bena;

public class ButtonEntity {
    /**
     * These are instance fields, not static ones. They must stay declared above textColor and
     * richTextColor, because those initializers read them by simple name and Java rejects forward
     * references in field initializers.
     */
    int BLACK_FF242424 = 0xFF242424;
    int BLACK_FFC5C5C5 = 0xffc5c5c5;
    private String title;
    private String richTitle;
    private int textColor = BLACK_FF242424;
    private int richTextColor = BLACK_FF242424;
    /**
     * No unit is set here, and the value is passed through unchanged to whoever reads
     * getTitleSize.
     */
    private int titleSize = 13;
    private int richTitleSize = 13;
    private int bgResId;
    private String bgUrl;
    private boolean isSelect;
    private int type;

    public ButtonEntity() {
    }

    /**
     * Leaves richTitle and bgUrl null and keeps the default colours and sizes, for a button chosen
     * by type and selected state.
     */
    public ButtonEntity(String title, int bgResId, boolean isSelect, int type) {
        this.title = title;
        this.bgResId = bgResId;
        this.isSelect = isSelect;
        this.type = type;
    }

    /**
     * Sets everything about the text and resource background but leaves type at 0 and isSelect
     * false, so a button built this way never starts selected.
     */
    public ButtonEntity(String title, String richTitle, int textColor, int richTextColor, int titleSize, int richTitleSize, int bgResId) {
        this.title = title;
        this.richTitle = richTitle;
        this.textColor = textColor;
        this.richTextColor = richTextColor;
        this.titleSize = titleSize;
        this.richTitleSize = richTitleSize;
        this.bgResId = bgResId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRichTitle() {
        return richTitle;
    }

    public void setRichTitle(String richTitle) {
        this.richTitle = richTitle;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getRichTextColor() {
        return richTextColor;
    }

    public void setRichTextColor(int richTextColor) {
        this.richTextColor = richTextColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getRichTitleSize() {
        return richTitleSize;
    }

    public void setRichTitleSize(int richTitleSize) {
        this.richTitleSize = richTitleSize;
    }

    public int getBgResId() {
        return bgResId;
    }

    public void setBgResId(int bgResId) {
        this.bgResId = bgResId;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Lists every per-button field but not the two colour constants. Null strings print as
        // 'null' inside the quotes.
        return "ButtonEntity{" +
                "title='" + title + '\'' +
                ", richTitle='" + richTitle + '\'' +
                ", textColor=" + textColor +
                ", richTextColor=" + richTextColor +
                ", titleSize=" + titleSize +
                ", richTitleSize=" + richTitleSize +
                ", bgResId=" + bgResId +
                ", bgUrl='" + bgUrl + '\'' +
                ", isSelect=" + isSelect +
                ", type=" + type +
                '}';
    }
}
