package com.ixbetra.core.ui.preview.adapter

/**
 * app.pager.FragmentListAdapter under the name the review screen imports it by.
 */
typealias PagerPhotoAdapter<T> = app.pager.FragmentListAdapter<T>
