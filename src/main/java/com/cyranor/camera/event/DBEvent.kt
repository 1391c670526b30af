package com.cyranor.camera.event

/** Posted when the script with this id was saved, so views showing it reload it. */
class DBEvent(val id: Long)
