package app.util2

import com.realnett.wifi.R

/** The seven days a schedule (time limit, Wi-Fi off, automatic upgrade) repeats on. */
object RepeatOptions {
    /** The day keys the router stores in a schedule, Monday first. */
    val keys = arrayOf("mon", "tue", "wed", "thu", "fri", "sat", "sun")

    /** String ids of the day names, at the same index as keys. */
    val titleIds = intArrayOf(
        R.string.repeat_mon, R.string.repeat_tue, R.string.repeat_wed, R.string.repeat_thu,
        R.string.repeat_fri, R.string.repeat_sat, R.string.repeat_sun
    )

    /** The schedule of a new time limit: every day. */
    val defaultSchedule: Array<String>
        get() = keys.copyOf()
}
