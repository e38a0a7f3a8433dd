/*
 * Shows a damage's photos full screen, one page each. start packs the damage's name, its photo
 * urls and the tapped index into the intent. onCreate builds a black ViewPager2 whose pages are
 * zoomable PhotoViews filled by Glide. The url list is the only state the pages share, and its
 * positions match damage.images, so the index picks the tapped photo.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_TYPE_PARAMETER_BOUND", "EXPOSED_RECEIVER_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_TYPEALIAS_EXPANDED_TYPE")
package com.ixbetra.engineer.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.ixbetra.engineer.data.api.dto.DamageResp

/**
 * The photos of a damage full screen, one a page (zoomable), opening at the tapped one.
 */
class ImageAct : AppCompatActivity() {

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_URLS = "urls"
        private const val EXTRA_INDEX = "index"

        /**
         * The index is a position in damage.images. onCreate clamps it, so an index past the end
         * opens the last photo.
         */
        fun start(context: Context, damage: DamageResp, index: Int) {
            context.startActivity(
                Intent(context, ImageAct::class.java)
                    .putExtra(EXTRA_TITLE, damage.name)
                    // Photos without a url keep their place, so the index still points at the tapped one.
                    .putExtra(EXTRA_URLS, damage.images.map { it.url.orEmpty() }.toTypedArray())
                    .putExtra(EXTRA_INDEX, index)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hides the status bar so the photo gets the whole screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        // A missing extra gives an empty list, and then the pager has no pages.
        val urls = intent.getStringArrayExtra(EXTRA_URLS)?.toList().orEmpty()
        val pager = ViewPager2(this).apply {
            setBackgroundColor(Color.BLACK)
            adapter = PhotoPages(urls)
        }
        setContentView(pager)
        // A recreated activity keeps the page it was on.
        if (savedInstanceState == null) {
            // coerceIn keeps the index on a real page. With 3 urls, an index of 5 becomes 2. With
            // no urls, maxOf keeps the upper bound at 0, so the range stays valid. false skips the
            // scroll animation.
            pager.setCurrentItem(intent.getIntExtra(EXTRA_INDEX, 0).coerceIn(0, maxOf(urls.size - 1, 0)), false)
        }
    }

    private class PhotoPages(private val urls: List<String>) : RecyclerView.Adapter<PhotoPages.Page>() {
        class Page(val photo: PhotoView) : RecyclerView.ViewHolder(photo)

        override fun getItemCount() = urls.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Page(
            PhotoView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        )

        override fun onBindViewHolder(holder: Page, position: Int) {
            // A photo without a url was stored as an empty string, so Glide is given null rather
            // than an empty path.
            Glide.with(holder.photo).load(urls[position].ifEmpty { null }).into(holder.photo)
        }
    }
}
