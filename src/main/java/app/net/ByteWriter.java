/*
 * Holds one mutable Object slot and an int whose meaning depends on the constructor, and offers
 * helpers for each use. It can keep a bounded list of recent values in an ArrayDeque, or act as a
 * growable big-endian byte buffer filled by the put methods and writeUtf8. It also has JSON-path
 * style helpers for maps, lists and strings, and wraps a JSON reader. Each put method checks
 * capacity, calls grow when needed, writes at position and advances it, so position marks the end
 * of the written bytes. Every method casts data to the type it expects, so it only works on an
 * instance built for that use.
 */
package app.net;

import com.jayway.jsonpath.JsonPathException;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.ArrayDeque;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONStyle;
import net.minidev.json.JSONValue;

import net.minidev.json.writer.JsonReaderI;

/**
 * What data holds depends on the constructor: a token source (position -1), a growable byte buffer
 * (position is the write offset), an ArrayDeque (position is its capacity), or a response body
 * (position is the status code).
 */
public final class ByteWriter<T> {
    public Object data;
    public int position;

    /**
     * Kind 3 selects a 64-byte buffer with position left at 0; any other kind uses the library's
     * default JSON reader.
     */
    private void initByKind(int kind) {
        if (kind != 3) {
            this.initWithSource(JSONValue.defaultReader.DEFAULT);
        } else {
            this.data = new byte[64];
        }
    }

    private void initWithSource(JsonReaderI source) {
        this.position = -1;
        this.data = source;
    }

    public ByteWriter(int kind) {
        this.initByKind(kind);
    }

    /**
     * Holds a response body with its status code, as built by HttpRequest.execute.
     */
    public ByteWriter(String data, int position) {
        this.position = position;
        this.data = data;
    }

    /**
     * Kind 3 gives a byte buffer of exactly size bytes. Any other kind makes a deque with that
     * initial capacity and keeps size as the entry limit that addRecent enforces.
     */
    public ByteWriter(int size, int kind) {
        if (kind != 3) {
            this.position = size;
            this.data = new ArrayDeque<T>(this.position);
        } else {
            this.data = new byte[size];
        }
    }

    public ByteWriter(JsonReaderI source) {
        this.initWithSource(source);
    }

    // Moves the value to the end and drops the oldest entry once more than position entries are held.
    public final void addRecent(String value) {
        // Removing first keeps each value at most once, so re-adding a held value only moves it to
        // the end. Example with limit 3 holding a, c, b: adding d gives four entries, so a is
        // dropped and c, b, d remain.
        if (((ArrayDeque) this.data).contains(value)) {
            ((ArrayDeque) this.data).remove(value);
        }
        ((ArrayDeque) this.data).addLast(value);
        if (((ArrayDeque) this.data).size() > this.position) {
            ((ArrayDeque) this.data).removeFirst();
        }
    }

    /**
     * Lists are rejected outright; any other non-map value fails with ClassCastException at the
     * cast.
     */
    public final Set keysOf(Object value) {
        if (value instanceof List) {
            throw new UnsupportedOperationException();
        } else {
            return ((Map) value).keySet();
        }
    }

    /**
     * Length is the element count for lists, the key count for maps and the char count for
     * strings; any other value, null included, raises JsonPathException naming its class.
     */
    public final int sizeOf(Object value) {
        if (value instanceof List) {
            return ((List) value).size();
        }

        if (value instanceof Map) {
            return this.keysOf(value).size();
        } else if (value instanceof String) {
            return ((String) value).length();
        } else {
            throw new JsonPathException(new StringBuilder("length operation cannot be applied to ")
                    .append(value != null ? value.getClass().getName() : "null").toString());
        }
    }

    /**
     * An index equal to the list size appends, so a list grows one slot at a time; a larger index
     * goes to List.set, which rejects it.
     */
    public final void setElement(int index, Object target, Object element) {
        if (target instanceof List) {
            List list = (List) target;
            if (index == list.size()) {
                list.add(element);
            } else {
                list.set(index, element);
            }
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Only lists are iterable here; maps and scalars raise JsonPathException instead of yielding
     * keys or values.
     */
    public final Iterable iterate(Object value) {
        if (value instanceof List) {
            return (Iterable) value;
        } else {
            throw new JsonPathException("Cannot iterate over " + (value != null ? value.getClass().getName() : "null"));
        }
    }

    /**
     * data must be a JSON reader here.
     */
    public final Object read() {
        return ((JsonReaderI) this.data).createObject();
    }

    // Appends str from offset as UTF-8 and stores the length in the two bytes before the write position.
    public final void writeUtf8(String str, int offset, int maxLength) {
        // First pass sizes the encoding: chars 1 to 0x7f take one byte, up to 0x7ff two, and the
        // rest three; a zero char takes the two-byte form. Example: from offset 0, the string aé
        // sizes to 1 + 2 = 3.
        int strlen = str.length();
        int utflen = offset;
        for (int k = offset; k < strlen; k++) {
            char ch = str.charAt(k);
            if (ch >= 0x01 && ch <= 0x7f) {
                utflen++;
            } else if (ch <= 0x7ff) {
                utflen += 2;
            } else {
                utflen += 3;
            }
        }
        // An oversized string throws IllegalArgumentException before anything is written.
        if (utflen <= maxLength) {
            // The length goes big-endian into the two bytes before the write position, which the
            // caller must have reserved. With offset 0 and position 10 it lands at 8 and 9; the
            // step is skipped when that index would be negative.
            int utflenPos = this.position - offset - 2;
            if (utflenPos >= 0) {
                byte[] bytes = (byte[]) this.data;
                bytes[utflenPos] = (byte) (utflen >>> 8);
                bytes[utflenPos + 1] = (byte) utflen;
            }
            // Grows only when the encoded bytes would run past the buffer end.
            if ((this.position + utflen) - offset > ((byte[]) this.data).length) {
                this.grow(utflen - offset);
            }
            int p = this.position;
            // Second pass writes the bytes using the same size rules, advancing the local p and
            // storing it into position once at the end.
            for (int k = offset; k < strlen; k++) {
                char ch = str.charAt(k);
                int p2;
                if (ch >= 0x01 && ch <= 0x7f) {
                    byte[] bytes2 = (byte[]) this.data;
                    p2 = p + 1;
                    bytes2[p] = (byte) ch;
                } else {
                    byte[] bytes3 = (byte[]) this.data;
                    int p1 = p + 1;
                    if (ch <= 0x7ff) {
                        // Two-byte form: the high bits go under a 110 prefix and the low six bits
                        // under 10. For é (0xE9) this gives 0xC3 0xA9.
                        bytes3[p] = (byte) (((ch >> 6) & 0x1f) | 0xc0);
                        p = p1 + 1;
                        bytes3[p1] = (byte) ((ch & 0x3f) | 0x80);
                        // continue skips the p = p2 step because p is already advanced past both
                        // bytes.
                        continue;
                    } else {
                        // Three-byte form: the top four bits go under 1110, followed by two
                        // six-bit groups each under 10.
                        bytes3[p] = (byte) (((ch >> 12) & 0xf) | 0xe0);
                        int p3 = p1 + 1;
                        bytes3[p1] = (byte) (((ch >> 6) & 0x3f) | 0x80);
                        p2 = p3 + 1;
                        bytes3[p3] = (byte) ((ch & 0x3f) | 0x80);
                    }
                }
                p = p2;
            }
            this.position = p;
            return;
        }
        throw new IllegalArgumentException("UTF8 string too large");
    }

    /**
     * Capacity at least doubles, or becomes exactly position plus i if that is larger. Length 4 at
     * position 4 growing by 10 gives 14, while length 64 at position 60 growing by 10 gives 128.
     * Only the first position bytes are copied.
     */
    public final void grow(int i) {
        byte[] originBuf = (byte[]) this.data;
        int newLen = originBuf.length * 2;
        if (newLen <= this.position + i) {
            newLen = this.position + i;
        }
        byte[] newBuf = new byte[newLen];
        System.arraycopy(originBuf, 0, newBuf, 0, this.position);
        this.data = newBuf;
    }

    /**
     * Writes two single bytes, each cut to its low eight bits.
     */
    public final void putPair(int a, int b) {
        int last = this.position;
        if (last + 2 > ((byte[]) this.data).length) {
            this.grow(2);
        }
        byte[] bytes = (byte[]) this.data;
        int p = last + 1;
        bytes[last] = (byte) a;
        bytes[p] = (byte) b;
        p++;
        this.position = p;
    }

    /**
     * Writes four bytes: the constant 15, the tag's low byte, then value as a big-endian 16-bit
     * number.
     */
    public final void putTagged(int tag, int value) {
        int last = this.position;
        if (last + 4 > ((byte[]) this.data).length) {
            this.grow(4);
        }
        byte[] bytes = (byte[]) this.data;
        bytes[last++] = (byte) 15;
        bytes[last++] = (byte) tag;
        bytes[last++] = (byte) (value >>> 8);
        bytes[last++] = (byte) value;
        this.position = last;
    }
    /**
     * Writes three bytes: the low byte of a, then b as a big-endian 16-bit number.
     */
    public final void putMedium(int a, int b) {
        int last = this.position;
        if (last + 3 > ((byte[]) this.data).length) {
            this.grow(3);
        }
        byte[] bytes = (byte[]) this.data;
        bytes[last++] = (byte) a;
        bytes[last++] = (byte) (b >>> 8);
        bytes[last++] = (byte) b;
        this.position = last;
    }

    /**
     * Writes five bytes: the low byte of a, then b and c, each as a big-endian 16-bit number.
     */
    public final void putTriple(int a, int b, int c) {
        int last = this.position;
        if (last + 5 > ((byte[]) this.data).length) {
            this.grow(5);
        }
        byte[] bytes = (byte[]) this.data;
        bytes[last++] = (byte) a;
        bytes[last++] = (byte) (b >>> 8);
        bytes[last++] = (byte) b;
        bytes[last++] = (byte) (c >>> 8);
        bytes[last++] = (byte) c;
        this.position = last;
    }

    public final void putByte(int a) {
        int last = this.position;
        int nextLast = last + 1;
        if (nextLast > ((byte[]) this.data).length) {
            this.grow(1);
        }
        ((byte[]) this.data)[last] = (byte) a;
        this.position = nextLast;
    }

    /**
     * A null source still advances position by len and leaves that span as it was.
     */
    public final void putBytes(byte[] data, int begin, int len) {
        if (this.position + len > ((byte[]) this.data).length) {
            this.grow(len);
        }
        if (data != null) {
            System.arraycopy(data, begin, (byte[]) this.data, this.position, len);
        }
        this.position += len;
    }

    /**
     * Big-endian: 0x01020304 is written as 01 02 03 04.
     */
    public final void putInt(int value) {
        int last = this.position;
        if (last + 4 > ((byte[]) this.data).length) {
            this.grow(4);
        }
        byte[] bytes = (byte[]) this.data;
        bytes[last++] = (byte) (value >>> 24);
        bytes[last++] = (byte) (value >>> 16);
        bytes[last++] = (byte) (value >>> 8);
        bytes[last++] = (byte) value;
        this.position = last;
    }

    /**
     * Only the low 16 bits are kept, high byte first.
     */
    public final void putShort(int value) {
        int last = this.position;
        if (last + 2 > ((byte[]) this.data).length) {
            this.grow(2);
        }
        byte[] bytes = (byte[]) this.data;
        bytes[last++] = (byte) (value >>> 8);
        bytes[last++] = (byte) value;
        this.position = last;
    }

    /**
     * Maps and lists are serialized in NO_COMPRESS style. Anything else throws
     * UnsupportedOperationException, and null fails with NullPointerException at getClass.
     */
    public final String toJson(Object value) {
        if (value instanceof Map) {
            return JSONObject.toJSONString((Map) value, JSONStyle.NO_COMPRESS);
        }

        if (value instanceof List) {
            return JSONArray.toJSONString((List) value, JSONStyle.NO_COMPRESS);
        }
        throw new UnsupportedOperationException(value.getClass().getName() + " can not be converted to JSON");
    }
}
