package dk.velberel.bnet.sharedmenu

import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import dk.velberel.bnet.TestHost

/** Drags the list's row at the position sideways by the share of the list's width (minus is left), as a finger does, and lets go. */
fun swipe(list: RecyclerView, position: Int, share: Float) {
    val row = list.findViewHolderForAdapterPosition(position)!!.itemView
    val y = row.top + row.height / 2f
    val x = list.width / 2f
    val down = SystemClock.uptimeMillis()
    fun send(action: Int, step: Int) {
        val event = MotionEvent.obtain(down, down + step * 20L, action, x + share * list.width * step / 10, y, 0)
        list.dispatchTouchEvent(event)
        event.recycle()
    }
    send(MotionEvent.ACTION_DOWN, 0)
    (1..10).forEach { send(MotionEvent.ACTION_MOVE, it) }
    send(MotionEvent.ACTION_UP, 10)
    TestHost.waitFor { list.itemAnimator?.isRunning != true }
}
