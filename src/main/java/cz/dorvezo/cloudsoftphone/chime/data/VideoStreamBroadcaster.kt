package cz.dorvezo.cloudsoftphone.chime.data

/**
 * The source of a meeting video stream.
 */
class VideoStreamBroadcaster
