package com.valtabex.android.drqian.utils

object StringUtils {

    private val IMG = Regex("<img[^>]*?src=\"([^\"]*)\"[^>]*>")
    private val TAG = Regex("<[^>]*>")

    /**
     * Splits rich text at its images: the text pieces (tags stripped, blank ones left out) and
     * the images' src, in their order.
     */
    fun cutStringByImgTag(html: String): ArrayList<String> {
        val list = ArrayList<String>()
        var start = 0
        for (match in IMG.findAll(html)) {
            addText(list, html.substring(start, match.range.first))
            list.add(match.groupValues[1])
            start = match.range.last + 1
        }
        addText(list, html.substring(start))
        return list
    }

    private fun addText(list: ArrayList<String>, piece: String) {
        val text = piece.replace(TAG, "").trim()
        if (text.isNotEmpty()) list.add(text)
    }
}
