package com.bumptech.glide.load;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import com.bumptech.glide.util.ByteBufferUtil;

/**
 * Every lookup below tries the parsers in list order and returns the first definite answer, so
 * earlier parsers take priority.
 */
public final class ImageHeaderUtils {

    /**
     * Parses the image orientation from the image header. Returns -1 if it is
     * unable to determine the orientation for any reason.
     *
     * @param parsers                  The ordered list of
     *                                 {@link com.bumptech.glide.load.ImageHeaderParser} implementations to use to parse the
     *                                 orientation from the  image header.
     * @param is                       The {@link java.io.InputStream} to read the orientation from.
     * @param byteArrayPool            The pool to read larger portions of the {@link java.io.InputStream} into at a time.
     */
    public static int getOrientation(ArrayPool byteArrayPool, InputStream is, List<ImageHeaderParser> parsers)
            throws IOException {
        if (is == null) {
            return -1;
        }

        // Each parser must be able to rewind to the header start, so a stream without mark support
        // is buffered using arrays from the pool.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // Mark far enough ahead that every parser can reset the stream to its start.
        final int MARK_LIMIT = 5 * 1024 * 1024;

        // Each reset below returns here. A parser that reads more than MARK_LIMIT bytes may make
        // reset fail with an IOException.
        is.mark(MARK_LIMIT);

        // Find the first parser that can read the image header.
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                final int orientation = parser.getOrientation(is, byteArrayPool);
                // -1 means this parser could not tell, so the next parser gets a turn.
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                // This runs in finally, so the stream is rewound after a result, a miss or a
                // thrown exception.
                is.reset();
            }
        }

        return -1;
    }

    public static ImageHeaderParser.ImageType getTypeFromBuffer(
            List<ImageHeaderParser> parsers, ByteBuffer buffer) throws IOException {
        // A null buffer gives UNKNOWN without consulting any parser.
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                ImageHeaderParser.ImageType type = parser.getType(buffer);
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                // Rewinding in finally gives every parser, and the caller, the buffer from its
                // start.
                ByteBufferUtil.rewind(buffer);
            }
        }

        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static ImageHeaderParser.ImageType getTypeFromStream(
            ArrayPool byteArrayPool, InputStream is, List<ImageHeaderParser> parsers)
            throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        // Same wrapping as in getOrientation, so that reset below can work.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // Mark far enough ahead that every parser can reset the stream to its start.
        final int MARK_LIMIT = 5 * 1024 * 1024;
        is.mark(MARK_LIMIT);

        // Find the first parser that can read the image header.
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                ImageHeaderParser.ImageType type = parser.getType(is);
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                // This runs in finally, so the stream is rewound even when a parser throws or a
                // type is found.
                is.reset();
            }
        }

        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
