package event.countdown.time.update

/** The floating prompter's free-time tick, under the name its window manager posts it. */
typealias CountdownTimeEvent = com.teleprompter.app.event.FloatWindowTime
