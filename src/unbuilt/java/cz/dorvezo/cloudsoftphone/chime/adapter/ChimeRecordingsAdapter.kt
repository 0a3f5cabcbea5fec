/*
 * Shows meeting recordings as list rows, each with an expiry line, a download action and a play
 * action. The shared meeting adapter base supplies the item list and the creation-date formatter.
 * This class fills each row from a recording and from two caller-supplied lookups for download
 * state and progress. Two independent inputs drive each row: the recording's own state sets the
 * download control's text, colour, icon and clickability, and the download state decides which of
 * the download, progress and play controls are visible. Clicks are forwarded to the Listener with
 * the recording's url and file name.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.chime.data.ChimeRecording
import cz.dorvezo.cloudsoftphone.chime.data.DownloadState
import cz.dorvezo.cloudsoftphone.chime.data.RecordingState
import cz.dorvezo.cloudsoftphone.databinding.ChimeRecordingItemBinding
import cz.dorvezo.gui.softphone.R
import java.text.SimpleDateFormat
import java.util.Locale

class ChimeRecordingsAdapter(
    private val context: Context,
    private val listener: Listener,
    private val getDownloadState: (url: String, fileName: String) -> DownloadState,
    private val getDownloadProgress: (url: String) -> Int,
    dateFormat: String
) : ChimeBaseMeetingAdapter<ChimeRecording>(
    context = context,
    listener = listener,
    dateFormat = dateFormat
) {

    /**
     * Built once with the locale current at construction; renders day, short month name and
     * 24-hour time for the expiry label.
     */
    private val expiryDateFormat = SimpleDateFormat(
        "dd MMM - HH:mm",
        Locale.getDefault()
    )

    /**
     * Callbacks for the row actions, added on top of the base meeting listener.
     */
    interface Listener : ChimeBaseMeetingAdapter.Listener {
        fun onPlayRecordingClicked(title: String, filename: String)
        fun onDownloadRecordingClicked(url: String, filename: String)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): ChimeBaseMeetingViewHolder {
        val itemBinding = ChimeRecordingItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return ChimeBaseMeetingViewHolder(itemBinding)
    }

    override fun bindItemViewHolder(holder: ChimeBaseMeetingViewHolder, position: Int) {
        val recording = items[position]
        // Recordings without a name are labelled by their meeting id.
        val meetingName = recording.meetingName.ifEmpty {
            recording.meetingId.toString()
        }
        var secondaryText = dateTimeFormat.format(recording.createdAt.toDate())

        val downloadState = getDownloadState(recording.url, recording.fileName)
        (holder.viewBinding as ChimeRecordingItemBinding).apply {
            mainTextView.text = meetingName
            expiryDateView.text = context.getString(
                R.string.chime_meeting_recordings_expire_at_1,
                expiryDateFormat.format(recording.expiresAt.toDate())
            )
            // A suffix is appended to the creation date only while no download has begun.
            if (downloadState == DownloadState.NOT_STARTED) {
                secondaryText += context.getString(R.string.chime_meeting_recording_date_format_concat)
            }
            secondaryTextView.text = secondaryText
            // The play title is the displayed meeting name, so the meeting-id fallback also
            // reaches the player.
            playRecordingView.setOnClickListener { listener.onPlayRecordingClicked(meetingName, recording.fileName) }
            // The text and icon download controls both start the same download.
            downloadView.setOnClickListener { listener.onDownloadRecordingClicked(recording.url, recording.fileName) }
            downloadRecordingView.setOnClickListener { listener.onDownloadRecordingClicked(recording.url, recording.fileName) }

            // Must run after the click listeners are set, because setOnClickListener marks a view
            // clickable. updateRecordState then clears that for recordings that are still
            // processing or in error.
            updateRecordState(this, recording.state)
            updateViewsVisibility(this, downloadState)

            // Progress is pushed only while downloading and is animated to the new value; the
            // lookup uses the url alone.
            if (downloadState == DownloadState.DOWNLOADING) {
                downloadProgress.setProgressCompat(getDownloadProgress(recording.url), true)
            }
        }
    }

    /**
     * NOT_STARTED shows both download controls, DOWNLOADING the progress bar, and COMPLETE the
     * play control. Any other state hides all four.
     */
    private fun updateViewsVisibility(binding: ChimeRecordingItemBinding, downloadState: DownloadState) {
        updateViewVisibility(binding.downloadView, downloadState == DownloadState.NOT_STARTED)
        updateViewVisibility(binding.downloadRecordingView, downloadState == DownloadState.NOT_STARTED)
        updateViewVisibility(binding.downloadProgress, downloadState == DownloadState.DOWNLOADING)
        updateViewVisibility(binding.playRecordingView, downloadState == DownloadState.COMPLETE)
    }

    private fun updateViewVisibility(view: View, visible: Boolean) {
        when (visible) {
            true -> view.visibility = View.VISIBLE
            false -> view.visibility = View.GONE
        }
    }

    /**
     * Starts from the normal download icon, text and colour and overrides them per state. Error
     * and Unknown show the error icon, text and colour at full opacity. The three in-progress
     * states show the processing text with the icon at 25% opacity. Every other state keeps the
     * defaults and is clickable. The opacity goes to the icon view, while the text and colour go
     * to the text view.
     */
    private fun updateRecordState(binding: ChimeRecordingItemBinding, recordingState: RecordingState) {
        var textAlpha: Float
        var downloadImage: Drawable = AndroidUtil.getDrawable(R.drawable.ic_file_recording_download)
        var downloadText = AndroidUtil.getResources().getString(R.string.download)
        var downloadColor = AndroidUtil.getColor(R.color.chime_meeting_recording_download_color)
        // Only a finished recording can be downloaded
        var isDownloadable = false
        when (recordingState) {
            RecordingState.Error,
            RecordingState.Unknown -> {
                textAlpha = 1.0f
                downloadImage = AndroidUtil.getDrawable(cz.dorvezo.gui.R.drawable.ic_error_image)
                downloadText = AndroidUtil.getResources().getString(cz.dorvezo.libsoftphone.R.string.error)
                downloadColor = AndroidUtil.getColor(R.color.chime_meeting_recording_download_error_color)
            }

            RecordingState.Processing,
            RecordingState.Started,
            RecordingState.Starting -> {
                downloadText = AndroidUtil.getResources().getString(R.string.chime_meeting_recording_download_processing)
                textAlpha = 0.25f
            }

            else -> {
                textAlpha = 1.0f
                isDownloadable = true
            }
        }
        binding.downloadView.apply {
            text = downloadText
            isClickable = isDownloadable
            setTextColor(downloadColor)
        }
        binding.downloadRecordingView.apply {
            alpha = textAlpha
            isClickable = isDownloadable
            setImageDrawable(downloadImage)
        }
    }
}
