/*
 * Gives an email lazy access to its body and inline attachments through EmailStore, and turns the
 * body HTML into displayable HTML with inline images. generateHTMLWithInlineImages first empties
 * the temporary image directory. Then, for each attachment that has a content id, it rewrites
 * every tag whose src points at that cid. Each rewritten img tag gets its size from
 * getOptimizedImageSizeOrNull. Its src is a data URI, or, for attachments over 50 KiB, a file URI
 * to a decoded copy in the cache directory. The casts to Email mean the object is expected to be
 * an Email.
 */
package com.pelrara.sync.client

import android.content.Context
import android.graphics.Point
import android.text.TextUtils
import com.pelrara.android.common.Base64Decoder
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.android.common.Utilities
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Hashtable

abstract class EmailNext {
    /**
     * Loaded on demand by getBody; replyBody being set also counts as already loaded.
     */
    private var body: String? = null

    @JvmField
    protected var replyBody: String? = null

    /**
     * The value -2 means not yet computed. getLastResponse computes it once and stores it through
     * EmailStore.
     */
    @JvmField
    var historyIndex: Int = -2

    open fun findHistoryIndex(): Int {
        val parser: BodyParser = BodyParser()
        return parser.findHistorySection(getBody())
    }

    open fun getLastResponse(): String? {
        var lastResponse: String?
        if (historyIndex == -2) {
            // Computed only on the first call and written back through EmailStore, so later calls
            // reuse it.
            historyIndex = findHistoryIndex()
            EmailStore.instance().setHistoryIndex(this as Email)
        }
        // A value of -1 or below, or one at or past the body length, returns the whole body. For
        // example, a 100-character body with index 40 yields characters 0 to 39.
        if (historyIndex > -1 && historyIndex < getBody()!!.length) {
            lastResponse = getBody()!!.substring(0, historyIndex)
        } else {
            lastResponse = getBody()
        }
        return lastResponse
    }

    open fun getBody(): String? {
        if (body == null && replyBody == null) {
            // Asks EmailStore to load the bodies only when neither body nor replyBody is set; body
            // can still be null afterwards.
            EmailStore.instance().getBodies(this as Email)
        }
        return body
    }

    open fun setBody(body: String?) {
        this.body = body
    }

    @JvmField
    var luid: Long = System.currentTimeMillis()

    private var inLineAttachments: List<Email.InLineAttachment>? = null

    open fun getInLineAttachments(): List<Email.InLineAttachment>? {
        // lets load it only when needed
        if (inLineAttachments == null) {
            // A null result is not cached, so the store is queried again on the next call.
            inLineAttachments = EmailStore.instance().queryInLineAttachments(luid)
        }
        return inLineAttachments
    }

    open fun setInLineAttachments(inLineAttachments: List<Email.InLineAttachment>?) {
        this.inLineAttachments = inLineAttachments
    }

    /**
     * Replaces each image tag referencing [cid] with one that points at the
     * inline image data or at a temporary file holding it.
     */
    fun replaceCIDsWithBase64(cid: String, htmlToDisplay: String, maxIconDisplaySize: Int, eachAttachment: Email.InLineAttachment): String {
        var html: String = htmlToDisplay
        var endPrevPatternIndex = -1
        var imageStartIdx: Int
        // Each pass finds the next occurrence of cid after the previous match. Rewritten tags no
        // longer hold the cid, because src is dropped and rebuilt, so the loop ends when no
        // unrewritten reference is left.
        while (html.indexOf(cid, endPrevPatternIndex + 1).also { endPrevPatternIndex = it } > -1) {
            // find the tag enclosing the cid reference
            imageStartIdx = html.lastIndexOf('<', endPrevPatternIndex)
            // The tag spans from the last '<' before the match to the first '>' after it. If
            // either is missing, the occurrence is left as it is.
            val tagEndIdx: Int = html.indexOf('>', endPrevPatternIndex)
            if (imageStartIdx != -1 && tagEndIdx != -1) {
                val imageTag: String = html.substring(imageStartIdx, tagEndIdx + 1)
                AppLogger.trace2("getting inline image from html data. tagStart: %d, tagEnd: %d, imageTag: %s", imageStartIdx, tagEndIdx, imageTag)
                val tagAttrs: Hashtable<String, String> = Email.parseImageTag(imageTag)!!
                // Must run before getReplacementTag, because it removes width and height from
                // tagAttrs so they are not written twice.
                val imageDimesions: Point? = getOptimizedImageSizeOrNull(tagAttrs, maxIconDisplaySize, eachAttachment)

                if (!TextUtils.isEmpty(imageTag)) {
                    AppLogger.trace2("Number of copies of this image: %d",
                            Utilities.countMatches(html, imageTag))
                    // every copy of the tag gets replaced
                    html = html.replace(imageTag, getReplacementTag(tagAttrs, eachAttachment, imageDimesions))
                } else {
                    AppLogger.trace2("Skipping inline attachment %s", cid)
                }
            }
        }
        return html
    }

    /**
     * Subdirectory of the app cache directory, shared by makeTempImage and clearTempDir.
     */
    private val TEMP_IMAGE_DIR = "TravelerTmp"

    /**
     * Rebuilds every attribute except src (case-insensitive) as text. For example, {alt=logo,
     * src=cid:a} gives ' alt="logo"'. The order follows Hashtable iteration, and null input gives
     * an empty string.
     */
    fun addOtherAttributesBackIn(tagAttrs: Hashtable<String, String>?): String {
        val excluded: Array<String> = arrayOf("src")
        var result = ""
        if (tagAttrs != null) {
            for (attr in tagAttrs.keys) {
                // if the attr is in the explicit removal list
                if (!excluded[0].equals(attr, true)) {
                    result += " $attr=\"${tagAttrs.get(attr).toString()}\""
                }
            }
        }
        return result
    }

    private fun makeTempImage(attachment: Email.InLineAttachment, data: ByteArray): String? {
        val dir = File(LoggableApplication.getInstance().getCacheDir(), TEMP_IMAGE_DIR)
        dir.mkdirs()
        // The file name is the attachment luid, an underscore and the content id with its angle
        // brackets removed.
        val s = attachment.luid.toString() + "_" + attachment.contentId.replace(">", "").replace("<", "")
        val fn = File(dir, s)
        val stream: FileOutputStream
        try {
            // The canonical path must lie inside dir. A name that resolves elsewhere, for example
            // through "..", gets no file and null is returned, so the caller falls back to a data
            // URI.
            if (!fn.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
                AppLogger.trace2("Skipping temp file for inline attachment %s", s)
                return null
            }
            stream = FileOutputStream(fn)
            stream.use {
                // The attachment bytes are Base64 text, decoded here so that the file holds the
                // raw image.
                val decoded = Base64Decoder.decodeBytes(data)
                it.write(decoded)
            }
            return fn.getAbsolutePath()
        } catch (e: FileNotFoundException) {
            AppLogger.traceThrowable(e)
        } catch (e: IOException) {
            AppLogger.traceThrowable(e)
        }
        // Returns null on any I/O failure, which also makes getReplacementTag use a data URI.
        return null
    }

    @JvmField
    var bodyHash: Int = 0

    open fun getBodyWithInLineAttachments(imageMaxSize: Int, trimReply: Boolean, forHighResScale: Boolean): String? {
        // forHighResScale selects the full body; otherwise only the part before the history
        // section is used. A null body becomes an empty string.
        val html: String? = if (forHighResScale) getBody() else getLastResponse()
        return generateHTMLWithInlineImages(if (html == null) "" else html, imageMaxSize)
    }

    fun generateHTMLWithInlineImages(htmlToDisplay: String, maxIconDisplaySize: Int): String {
        var html: String = htmlToDisplay
        bodyHash = html.hashCode()

        // get rid of the old image files.
        clearTempDir(LoggableApplication.getInstance())
        // Deleting the earlier files leaves file URIs in HTML from a previous call pointing at
        // nothing.
        AppLogger.trace2("Number of inline images: %d", getInLineAttachments()?.size)
        if (getInLineAttachments() != null) {
            for (eachAttachment in getInLineAttachments()!!) {
                try {
                    var containToken: String? = eachAttachment.contentId
                    if (containToken == null) {
                        AppLogger.trace2("For email %d, skipping inline attachment (%s) with null contentId", eachAttachment.luid, eachAttachment.description)
                        continue
                    }
                    // turn the content id into the src attribute that references it in the html
                    containToken = Regex("<").replace(containToken, "src=\"cid:")
                    // Every '<' and '>' is replaced, so a content id "<img1@x>" becomes the search
                    // token src="cid:img1@x".
                    containToken = containToken.replace(">", "\"")
                    html = replaceCIDsWithBase64(containToken, html, maxIconDisplaySize, eachAttachment)
                } catch (e: Exception) {
                    // A failure on one attachment is logged, and the loop goes on with the next.
                    AppLogger.traceException(e, "Failure parsing inline image")
                }
            }
        }
        return html
    }

    fun getReplacementTag(tagAttrs: Hashtable<String, String>,
                          attachment: Email.InLineAttachment, imageDimensions: Point?): String {
        var tagReplacement: String
        val data: ByteArray
        var filePath: String? = null
        data = attachment.data
        AppLogger.trace2("Inline attachment size: %d", data.size)
        // Data over 51200 bytes goes to a temp file. Smaller data, or a failed file write, is
        // embedded as a data URI.
        if (data.size > 50 * 1024) {
            filePath = makeTempImage(attachment, data)
        }
        tagReplacement = if (imageDimensions != null) {
            ("<img width=" + imageDimensions.x.toString() + " height=" + imageDimensions.y.toString()
                    + addOtherAttributesBackIn(tagAttrs))
        } else {
            "<img" + addOtherAttributesBackIn(tagAttrs)
        }
        if (filePath == null) {
            val type: String? = attachment.imageType
            val encoding: String? = attachment.contentEncoding
            // The stored bytes are inserted as text. With imageType image/png and encoding base64,
            // the src reads data:image/png;base64, followed by the data.
            tagReplacement += " src=\"data:" + type + ";" + encoding + "," + String(attachment.data, Charsets.UTF_8) + "\" >"
        } else {
            tagReplacement += " src=\"file:///$filePath\" >"
        }
        return tagReplacement
    }

    /**
     * Expects a description of the form "width=W height=H", with the first space right after W.
     * For example, "width=800 height=600" gives offset 6, endWidth 9 and Point(800, 600). Other
     * layouts can throw from substring or toInt.
     */
    fun getImageDimensions(attachment: Email.InLineAttachment?): Point? {
        val description: String? = attachment?.description
        if (description != null && description.contains("width=")) {
            val offset = description.indexOf("width=") + "width=".length
            val endWidth = description.indexOf(' ')
            val w = description.substring(offset, endWidth).toInt()
            val h = description.substring(description.indexOf("height=") + "height=".length).toInt()
            return Point(w, h)
        }
        return null
    }

    fun getOptimizedImageSizeOrNull(tagAttrs: Hashtable<String, String>,
                                    maxIconDisplaySize: Int, attachment: Email.InLineAttachment?): Point? {
        var h = -1
        var w = -1
        try {
            // If either attribute is not a number, null is returned and width and height stay in
            // tagAttrs, so the rebuilt tag keeps the original values.
            if (tagAttrs.containsKey("width")) {
                w = Integer.parseInt(tagAttrs.get("width")!!)
            }
            if (tagAttrs.containsKey("height")) {
                h = Integer.parseInt(tagAttrs.get("height")!!)
            }
            // remove the size tags, we are going to put in our own size tags
            tagAttrs.remove("width")
            tagAttrs.remove("height")
        } catch (e: NumberFormatException) {
            // bad/unexpected number value so go with no dims
            AppLogger.traceThrowable(e)
            return null
        }
        var imageDimensions: Point? = null
        // Description dimensions are used only when the tag lacks a positive width and height.
        if (w > 0 && h > 0) {
            imageDimensions = Point(w, h)
        } else {
            imageDimensions = getImageDimensions(attachment)
        }
        // Only images over 307200 pixels (640 by 480) that have no usemap are rescaled. A tag of
        // 800 by 600 (480000) is scaled and 100 by 50 is kept. Sizes taken only from the
        // description and under the limit give null, so the tag gets no size.
        if (imageDimensions != null &&
                imageDimensions.x * imageDimensions.y > 640 * 480
                && !tagAttrs.containsKey("usemap")) {
            return getOptimumDimensions(imageDimensions.x, imageDimensions.y, maxIconDisplaySize)
        }
        return if (w > 0 && h > 0) imageDimensions else null
    }

    open fun getOptimumDimensions(w: Int, h: Int, maxIconDisplaySize: Int): Point? {
        // sizes are converted to density independent pixels, 160 dpi being the baseline
        val appContext: LoggableApplication = LoggableApplication.getInstance()
        // Divides by densityDpi/160. At 320 dpi with a max of 600, a 1200 by 900 image gives width
        // 600/2 = 300 and height 900 times 0.5, divided by 2, = 225.
        val virtualDPI: Int = appContext.getResources().getConfiguration().densityDpi
        val multiple: Float = 1F / 160.toFloat()

        // image too big is scaled down
        var height: Int
        val width: Int
        if (w > maxIconDisplaySize) {
            width = (maxIconDisplaySize / (virtualDPI * multiple)).toInt()
            height = ((h * (maxIconDisplaySize.toFloat() / w)) / (virtualDPI * multiple)).toInt()
        } else { // image keeps its proportions
            width = (w / (virtualDPI * multiple)).toInt()
            height = (h / (virtualDPI * multiple)).toInt()
        }
        return Point(width, height)
    }

    open fun clearTempDir(context: Context) {
        val dir = File(context.getCacheDir(), TEMP_IMAGE_DIR)
        if (dir.exists()) {
            val ff: Array<File>? = dir.listFiles()
            // Deletes only the entries directly inside the directory and ignores each delete
            // result. A missing or empty directory is left alone.
            if (ff == null || ff.isEmpty()) return

            for (each: File in ff) {
                each.delete()
            }
        }
    }


}
