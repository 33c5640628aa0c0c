package com.valtabex.android.drqian.api.download

import com.valtabex.android.drqian.getDownloadDirPath
import java.io.File
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Writes a response body of type File into the download directory; other types are left to the
 * next converter factory.
 */
class FileConverterFactory private constructor() : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        if (type != File::class.java) return null
        return Converter<ResponseBody, File> { body ->
            val file = File(getDownloadDirPath(), FILE_NAME)
            body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            file
        }
    }

    companion object {
        const val FILE_NAME = "update.apk"

        fun create(): FileConverterFactory = FileConverterFactory()
    }
}
