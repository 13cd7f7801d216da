package com.eltabex.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import java.io.IOException
import java.net.URL
import java.util.concurrent.Executors

class LoadImageFile private constructor() {

    companion object {
        private val instance = LoadImageFile()

        fun getInstance() = instance
    }

    private val executor = Executors.newFixedThreadPool(2)

    /**
     * Shows the placeholder at once, then the image at url once it has been loaded off the main
     * thread, unless the view has been bound to another url meanwhile.
     */
    fun loadImage(context: Context, url: String?, placeholder: Int, imageView: ImageView, type: Int) {
        imageView.setImageResource(placeholder)
        imageView.tag = url
        if (url.isNullOrEmpty()) return
        executor.execute {
            val bitmap = try {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: IOException) {
                null
            }
            if (bitmap != null) {
                Handler(Looper.getMainLooper()).post {
                    if (imageView.tag == url) imageView.setImageBitmap(bitmap)
                }
            }
        }
    }
}
