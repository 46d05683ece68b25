/*
 * Draws the game label, account and password as black 36-pixel text on a 600×220 white bitmap, at
 * heights 60, 120 and 180. It then writes the bitmap as a PNG and returns the file.
 */
package com.ellelix.zcgamesdk.plugin.util

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

/**
 * Saves a picture of a new account and its password in the pictures folder, so that the player keeps them.
 */
object AccountScreenshot {

    fun createAccountScreenshot(activity: Activity, account: String, password: String): File {
        val bitmap = Bitmap.createBitmap(600, 220, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.BLACK
        paint.textSize = 36f
        canvas.drawText("游戏: " + activity.applicationInfo.loadLabel(activity.packageManager), 30f, 60f, paint)
        canvas.drawText("账号: $account", 30f, 120f, paint)
        canvas.drawText("密码: $password", 30f, 180f, paint)
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // The result of mkdirs is not checked; if the folder is still missing, FileOutputStream
        // throws.
        dir.mkdirs()
        // The file name comes from the account, so a second picture for the same account
        // overwrites the first.
        val file = File(dir, "zc_$account.png")
        // use closes the stream even if compress throws; PNG is lossless, so the quality value 100
        // has no effect.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
