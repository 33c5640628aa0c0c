// Stand-in for XRichText (not served by any registry): only the members this app calls.
package com.sendtion.xrichtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView holding an ordered column of blocks: EditTexts and image blocks. It starts with
 * one empty EditText. Block indices count the blocks from the top; getLastIndex is the block
 * count, so adding at it appends. An image block is a FrameLayout holding an ImageView (tagged
 * with the path) and a small "×" that removes the block.
 *
 * <p>Tests: {@link #getBlockView(int)} returns block views; {@link #getImagePath(View)} reads an
 * image block's path.
 */
public class RichTextEditor extends ScrollView {
    private final LinearLayout allLayout;
    private EditText lastFocusEdit;

    private final OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                lastFocusEdit = (EditText) v;
            }
        }
    };

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        addView(allLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lastFocusEdit = createEditText("");
        allLayout.addView(lastFocusEdit);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private EditText createEditText(CharSequence text) {
        EditText editText = new EditText(getContext());
        editText.setBackground(null);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setPadding(dp(12), dp(6), dp(12), dp(6));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        editText.setText(text);
        editText.setOnFocusChangeListener(focusListener);
        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return editText;
    }

    private FrameLayout createImageBlock(String imagePath, int width) {
        final FrameLayout block = new FrameLayout(getContext());
        ImageView imageView = new ImageView(getContext());
        imageView.setTag(imagePath);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(0xFFEEEEEE);
        Bitmap bitmap = decode(imagePath, width > 0 ? width : getResources().getDisplayMetrics().widthPixels);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setMinimumHeight(dp(120));
        }
        block.addView(imageView, new FrameLayout.LayoutParams(width > 0 ? width : FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(getContext());
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x88000000);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                allLayout.removeView(block);
            }
        });
        block.addView(close, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.TOP | Gravity.END));
        block.setPadding(dp(12), dp(6), dp(12), dp(6));
        block.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return block;
    }

    /** Decodes a local image file scaled down to about this width; null for other paths. */
    private static Bitmap decode(String path, int width) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (width > 0 && bounds.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    private static int clampIndex(int index, int count) {
        return Math.max(0, Math.min(index, count));
    }

    /** The number of blocks; adding at this index appends. */
    public int getLastIndex() {
        return allLayout.getChildCount();
    }

    /** Inserts a text block at this index. */
    public void addEditTextAtIndex(int index, CharSequence text) {
        EditText editText = createEditText(text);
        allLayout.addView(editText, clampIndex(index, allLayout.getChildCount()));
        lastFocusEdit = editText;
    }

    /** Inserts an image block at this index. */
    public void addImageViewAtIndex(int index, String imagePath) {
        addImageBlock(index, imagePath, 0);
    }

    private void addImageBlock(int index, String imagePath, int width) {
        allLayout.addView(createImageBlock(imagePath, width), clampIndex(index, allLayout.getChildCount()));
    }

    /**
     * Inserts an image at the cursor of the last focused text block: the text before the cursor
     * stays in that block, the image follows it, and the text after the cursor goes into a new
     * text block after the image, which becomes the insertion point. Without such a block the
     * image and an empty text block are appended.
     */
    public void insertImage(String imagePath, int width) {
        EditText edit = lastFocusEdit;
        int editIndex = edit == null ? -1 : allLayout.indexOfChild(edit);
        if (editIndex < 0) {
            addImageBlock(allLayout.getChildCount(), imagePath, width);
            addEditTextAtIndex(allLayout.getChildCount(), "");
            return;
        }
        CharSequence text = edit.getText();
        int cursor = edit.getSelectionStart();
        if (cursor < 0 || cursor > text.length()) {
            cursor = text.length();
        }
        CharSequence before = text.subSequence(0, cursor).toString();
        CharSequence after = text.subSequence(cursor, text.length()).toString();
        edit.setText(before);
        addImageBlock(editIndex + 1, imagePath, width);
        addEditTextAtIndex(editIndex + 2, after);
    }

    /** Hides the soft keyboard shown for the last focused text block. */
    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View target = lastFocusEdit != null ? lastFocusEdit : this;
        if (imm != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    /** One EditData per block, top to bottom: inputStr for text blocks, imagePath for images. */
    public List<EditData> buildEditData() {
        List<EditData> data = new ArrayList<>();
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View block = allLayout.getChildAt(i);
            EditData item = new EditData();
            if (block instanceof EditText) {
                item.setInputStr(((EditText) block).getText().toString());
            } else {
                item.setImagePath(getImagePath(block));
            }
            data.add(item);
        }
        return data;
    }

    /** The block at this index (an EditText or an image block). */
    public View getBlockView(int index) {
        return allLayout.getChildAt(index);
    }

    /** The path of an image block, or null for other views. */
    public static String getImagePath(View block) {
        if (block instanceof FrameLayout && ((FrameLayout) block).getChildCount() > 0) {
            Object tag = ((FrameLayout) block).getChildAt(0).getTag();
            return tag == null ? null : tag.toString();
        }
        return null;
    }
}
