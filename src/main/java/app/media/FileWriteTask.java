/*
 * Writes outputFile from inputFile as a deferred task. invoke checks free space and opens two
 * PesStreamList readers over the input, a scratch RandomAccessFile and a buffered output stream.
 * It then passes them, with a duration taken from settings, to Mp4Muxer.buildFragment. Resources
 * close in reverse order of opening, and close failures are attached as suppressed exceptions to
 * any earlier error. Any throwable, checked ones included, leaves the method unchanged through
 * sneakyThrow.
 */
package app.media;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Передаёт два потока из inputFile ({@link PesStreamList} с типами 27 и 15) в encoder, который пишет
 * результат в outputFile, используя tempFile как рабочий файл.
 *
 * <p>Перед записью проверяет запас места на диске (вдвое больше входного файла плюс 512 MiB).
 * tempFile удаляется и при успехе, и при ошибке записи.
 */
public final class FileWriteTask implements kotlin.jvm.functions.Function0 {
    public final Mp4Muxer encoder;
    public final File inputFile;
    public final SegmentMerger settings;
    public final int quality;
    public final File outputFile;
    public final File tempFile;

    public FileWriteTask(Mp4Muxer encoder, File inputFile, SegmentMerger settings, int quality, File file, File tempFile) {
        this.encoder = encoder;
        this.inputFile = inputFile;
        this.settings = settings;
        this.quality = quality;
        this.outputFile = file;
        this.tempFile = tempFile;
    }

    @Override
    public final Object invoke() {
        try {
            File tempFile2 = this.tempFile;
            // The duration is read for the chosen quality before anything is opened, so a failure
            // here leaves every file untouched.
            double totalDuration = this.settings.durationAt(this.quality);
            // Requires twice the input size plus 536870912 bytes free on the output's volume, so a
            // 1 GiB input needs 2.5 GiB. This check sits outside the try that deletes tempFile.
            if (this.outputFile.getParentFile().getUsableSpace() < (this.inputFile.length() * 2) + 536870912) {
                throw new IOException("Недостаточно места (резерв 512 MiB)");
            }
            try {
                PesStreamList videoStreamList = new PesStreamList(27, this.inputFile);
                try {
                    PesStreamList audioStreamList = new PesStreamList(15, this.inputFile);
                    try {
                        RandomAccessFile tracks = new RandomAccessFile(tempFile2, "rw");
                        try {
                            // Opening the FileOutputStream truncates an existing outputFile;
                            // writes go through a 32 KiB buffer.
                            BufferedOutputStream volume = new BufferedOutputStream(new FileOutputStream(this.outputFile), 32768);
                            try {
                                // Empties the scratch file so that buildFragment starts from zero
                                // length, even if tempFile already held data.
                                tracks.setLength(0);
                                this.encoder.buildFragment(videoStreamList, audioStreamList, totalDuration, tracks, volume);
                            } catch (Throwable error) {
                                try {
                                    volume.close();
                                } catch (Throwable closeError) {
                                    error.addSuppressed(closeError);
                                }
                                throw error;
                            }
                            // On success each resource is closed explicitly after its block. A
                            // close failure here is caught by the enclosing handler, which still
                            // closes the outer resources.
                            volume.close();
                        } catch (Throwable error) {
                            try {
                                tracks.close();
                            } catch (Throwable closeError) {
                                error.addSuppressed(closeError);
                            }
                            throw error;
                        }
                        tracks.close();
                    } catch (Throwable error) {
                        try {
                            audioStreamList.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                        throw error;
                    }
                    audioStreamList.close();
                } catch (Throwable error) {
                    try {
                        videoStreamList.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
                videoStreamList.close();
                // tempFile is deleted only after all four resources are closed: here on success,
                // and in the catch below on failure. The result of delete is ignored.
                tempFile2.delete();
                return kotlin.Unit.INSTANCE;
            } catch (Throwable error) {
                tempFile2.delete();
                throw error;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Пробрасывает проверяемое исключение из метода без throws.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is rethrown as is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
