package event.window.state.close

/** The floating prompter's open/closed event, under the name its window manager posts it. */
typealias FloatWindowCloseEvent = com.app.camera.event.FloatWindow
