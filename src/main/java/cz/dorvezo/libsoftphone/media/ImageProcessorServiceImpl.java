/*
 * Compresses images off the calling thread. Each request is queued on a media executor. The
 * executor copies the source into a new temporary file whose extension matches the target format,
 * runs the compressor on the source and temporary files, and delivers the outcome to the caller's
 * OnMediaProcessingResult through the handler it supplies. Stopping the service disposes the
 * executor.
 */
package cz.dorvezo.libsoftphone.media;

import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.sm.ServiceImpl;
import cz.dorvezo.ali.sm.ServiceResolver;
import cz.dorvezo.commons.Disposable;
import cz.dorvezo.libsoftphone.filestorage.FileUtil;
import cz.dorvezo.libsoftphone.media.compressors.CompressorFileParams;
import cz.dorvezo.libsoftphone.media.compressors.ImageCompressor;
import cz.dorvezo.libsoftphone.media.data.ImageProcessingParamsJNI;
import cz.dorvezo.libsoftphone.media.data.MediaInfoJNI;
import cz.dorvezo.libsoftphone.media.data.MediaProcessingResultData;
import cz.dorvezo.libsoftphone.media.data.OnMediaProcessingResult;
import cz.dorvezo.libsoftphone.support.SDKServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ImageProcessorServiceImpl
		extends ServiceImpl<SDKServices.Service>
		implements ImageProcessorService {

	private static final Log LOG = new Log(ImageProcessorServiceImpl.class);

	private final MediaProcessExecutor mExecutor = new MediaProcessExecutor();

	@Override
	public void onServiceStopped() {
		// Tied to the service lifecycle, so requests made after the service stops go to a disposed
		// executor.
		mExecutor.dispose();
	}

	@Override
	public Disposable compressImage(
			MediaInfoJNI mediaInfo,
			ImageProcessingParamsJNI processingParams,
			OnMediaProcessingResult onResult) {
		mExecutor.execute(handler -> {
			try {
				ImageCompressor.CompressionParams compressionParams = new ImageCompressor.CompressionParams(processingParams);
				String targetExtension = compressionParams.preferredImageFormat.toExtension();
				// The temporary file gets a unique name in the system temp directory and is handed
				// to the caller on success.
				File targetFile = File.createTempFile("compressed_", "." + targetExtension);
				ImageCompressor compressor = new ImageCompressor();

				// Copying first means the target file already holds the original bytes before
				// compress runs.
				FileUtil.copy(
						new FileInputStream(mediaInfo.sourceDescriptor.path),
						new FileOutputStream(targetFile));

				CompressorFileParams fileParams = new CompressorFileParams(
						new File(mediaInfo.sourceDescriptor.path),
						targetFile);

				String originalName = MediaUtil.generateFilenameWithExtension(mediaInfo.sourceDescriptor.path, targetExtension);
				compressor.compress(fileParams, compressionParams);

				// The result is posted through the handler rather than invoked directly from the
				// worker.
				handler.post(() -> onResult.onResult(MediaProcessingResultData.success(targetFile, originalName)));
			} catch (Exception e) {
				LOG.error("Failed to compress image %s", e);
				// Any exception, including one from temp file creation or the copy, ends in a
				// failure result with no file.
				handler.post(() -> onResult.onResult(MediaProcessingResultData.failure()));
			}
		});

		// The returned Disposable runs an empty action, so disposing it leaves the queued job
		// running.
		return Disposable.fromRunnable(() -> {});
	}

	@Override
	public void acquireDependencies(ServiceResolver<SDKServices.Service> resolver) {}
}
