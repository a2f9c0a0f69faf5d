package vector

import android.graphics.Path
import android.graphics.PointF
import app.settings.applyDensityScale as applyDensityScaleOf
import app.settings.lineToRelativeX as lineToRelativeXOf
import app.settings.moveTo
import app.settings.relativeLineTo as relativeLineToOf

// The path helpers of app.settings under the names that this package's importers use.

fun Path.applyDensityScale(): Path = applyDensityScaleOf()

fun Path.lineToRelativeX(dx: Number): Path = lineToRelativeXOf(dx)

fun Path.relativeLineTo(dx: Number, dy: Number): Path = relativeLineToOf(dx, dy)

fun Path.moveToPoint(point: PointF) = moveTo(point)

fun Path.moveToPoint(x: Number, y: Number) = moveTo(PointF(x.toFloat(), y.toFloat()))
