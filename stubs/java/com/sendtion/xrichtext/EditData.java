// Stand-in for XRichText (not served by any registry): only the members this app calls.
package com.sendtion.xrichtext;

/** One block of a RichTextEditor: text (inputStr) or an image (imagePath); the other is null. */
public class EditData {
    private String inputStr;
    private String imagePath;

    public String getInputStr() {
        return inputStr;
    }

    public void setInputStr(String inputStr) {
        this.inputStr = inputStr;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
