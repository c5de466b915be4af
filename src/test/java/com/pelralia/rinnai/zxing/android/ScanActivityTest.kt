/*
 * Exercises ScanActivity's gallery path with generated pictures. photo renders a QR code (or a
 * blank page) into PNG bytes and serves them from a content URI through the shadow content
 * resolver. pickFromGallery taps the photo menu entry and answers the resulting ACTION_PICK
 * request with that URI. A readable label finishes the screen with RESULT_OK and the label in its
 * result; a picture without a code leaves the screen open and shows a toast.
 */
package com.pelralia.rinnai.zxing.android

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.open
import com.pelralia.rinnai.host.qrLabel
import com.pelralia.rinnai.v2.wifi.allowLocationAndCamera
import com.pelralia.rinnai.v2.wifi.openDispenserScan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** The scanner's gallery path: a photo of a QR label picked from the gallery is decoded and handed back. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanActivityTest {

    @Before
    fun standIns() {
        freshStart()
        allowLocationAndCamera()
    }

    /** A PNG photo, [size] px square, of [text] as a QR code (or a blank page), as the gallery serves it. */
    private fun photo(text: String?, size: Int = 1200): Uri {
        val img = BufferedImage(size, size, BufferedImage.TYPE_INT_RGB)
        // The BitMatrix is size by size; with null text m stays null, so every pixel below is
        // white.
        val m = text?.let { QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, size, size) }
        // Set modules become black (0) and every other pixel white.
        for (x in 0 until size) for (y in 0 until size) img.setRGB(x, y, if (m?.get(x, y) == true) 0 else 0xFFFFFF)
        val png = ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
        // In Kotlin null.hashCode() is 0, so the blank picture is served as media/0; labels are
        // served under their hash's low 16 bits.
        val uri = Uri.parse("content://media/external/images/media/${text.hashCode() and 0xFFFF}")
        // The supplier builds a new stream on each open, so the URI can be read more than once and
        // each read gets the whole PNG.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(png) }
        return uri
    }

    private fun pickFromGallery(scan: ScanActivity, uri: Uri) {
        // The photo entry starts a picker for a result, and the next started-for-result intent
        // must be ACTION_PICK.
        shadowOf(scan).clickMenuItem(R.id.scan_console_menu_action_photo)
        val pick = shadowOf(scan).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The gallery's answer is delivered by hand, with the picture's URI as its data.
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun aPhotoOfTheLabelPickedFromTheGalleryIsReadAndHandedBack() {
        // The scan screen is opened with the intent that openDispenserScan returns as the second
        // part of its pair.
        val scan = open(ScanActivity::class.java, openDispenserScan().second)
        val label = qrLabel("F0FE6B0000D6", "0F070005")
        pickFromGallery(scan, photo(label))
        // Checked with no wait after the pick result: by then the label has been read and the
        // screen is finishing.
        assertTrue(scan.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        // parseActivityResult turns the finished screen's result code and intent back into the
        // label text.
        assertEquals(label, ScanActivity.parseActivityResult(1211, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)!!.contents)
    }

    @Test
    fun aPhotoWithoutACodeSaysSoAndKeepsScanning() {
        val scan = open(ScanActivity::class.java, openDispenserScan().second)
        // A 300 px blank picture, with no code to find.
        pickFromGallery(scan, photo(null, 300))
        // The failure shows this toast, and the screen stays open for another scan.
        assertEquals("解析失败", ShadowToast.getTextOfLatestToast())
        assertFalse(scan.isFinishing)
    }
}
