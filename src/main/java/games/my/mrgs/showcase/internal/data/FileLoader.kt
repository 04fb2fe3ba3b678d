/*
 * Downloads one or more campaign files on an AsyncTask and reports one outcome per task through
 * OnLoadingCallback. The companion's loadFile only wraps the jobs in a LoadingTask, and the caller
 * must execute it. In the background, each Job is first checked with a HEAD request. If the local
 * file's MD5 matches the server ETag, or Job.hash when there is no usable ETag, the job is
 * skipped. Otherwise the file is fetched with GET, hashed, and then either kept with a .md5
 * sidecar or deleted. The first failing job ends the run, and its LoadingStatus reaches the
 * callback in onPostExecute.
 */
package games.my.mrgs.showcase.internal.data

import android.os.AsyncTask
import games.my.mrgs.MRGS
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGService
import games.my.mrgs.internal.MRGServiceImpl
import games.my.mrgs.showcase.internal.metrics.AdsMetrics
import games.my.mrgs.showcase.internal.utils.LinkUtils
import games.my.mrgs.utils.MRGSFileManager
import games.my.mrgs.utils.MRGSStreamUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory

/**
 *  It just loads file from [url] to [file] and check this file via [Job#hash]. If md5 hash equals name file [Job.hash] than we will call
 * [OnLoadingCallback#onContentLoaded]. Else [OnLoadingCallback#onContentLoadingFailed] will be
 * called
 */
internal class FileLoader {
    companion object {
        private val TAG = FileLoader::class.java.name

        @JvmStatic
        fun loadFile(campaignId: String, job: Job, callback: OnLoadingCallback): LoadingTask {
            // Single-job shortcut that behaves exactly like the list overload given a one-element
            // list.
            return loadFile(campaignId, listOf(job), callback)
        }

        @JvmStatic
        fun loadFile(
                campaignId: String, jobs: List<Job>, callback: OnLoadingCallback): LoadingTask {
            return LoadingTask(campaignId, jobs, callback)
        }
    }

    /**
     * hash is the expected MD5 used only when the response has no usable ETag. It may be null.
     */
    class Job(val url: String, val file: File, val hash: String?)

    /**
     * Only OK leads to onContentLoaded. STORAGE_ERROR comes from FileNotFoundException, and
     * NO_CONNECTION from any other IOException, cancellation included. INVALID_REQUEST comes from
     * a non-200 GET, and BROKEN_FILE from an MD5 mismatch after download.
     */
    enum class LoadingStatus {
        OK, STORAGE_ERROR, NO_CONNECTION, INVALID_REQUEST, BROKEN_FILE
    }

    class LoadingTask(
            private val campaignId: String,
            private val jobs: List<Job>,
            private val callback: OnLoadingCallback,
            private val sslSocketFactory: SSLSocketFactory? = null
    ) : AsyncTask<Unit, Unit, LoadingStatus>() {

        val jobSize = jobs.size
        /**
         * Holds the last ETag that extractHash accepted as an MD5 for the current job. It is reset
         * when each job starts, changes only when a new ETag passes those checks, and it is read
         * right after extractHash in both existsAndValid and downloadFile.
         */
        private var eTag: String? = null

        /**
         * The progress fields are volatile so another thread can poll them while doInBackground
         * writes them. contentLength stays -1 until a GET response is read, and extractFile resets
         * contentLoadedLength to 0 for each downloaded file.
         */
        @Volatile
        var contentLength: Long = -1L
            private set

        @Volatile
        var contentLoadedLength: Long = -1L
            private set

        /**
         * Index into jobs of the job being checked or downloaded right now. It is -1 before
         * doInBackground starts.
         */
        @Volatile
        var jobIndex: Int = -1
            private set

        /**
         * The expected hash is the ETag when extractHash accepted one, and otherwise job.hash. The
         * file is hashed from disk only after it is fully written, so a truncated or altered body
         * fails the comparison.
         */
        private fun downloadFile(job: Job): LoadingStatus {
            MRGSLog.d("$TAG started loading file from ${job.url} at ${job.file.absolutePath}")

            return try {
                val connection = openConnection(job.url)
                // Any status other than 200 ends this job right away and leaves the local file
                // untouched.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    val responseCode = connection.responseCode
                    val responseMessage = connection.responseMessage
                    MRGSLog.d(
                            "$TAG couldn't download ${job.url}, cause: code - $responseCode, " +
                                    "message - $responseMessage"
                    )

                    return LoadingStatus.INVALID_REQUEST
                }

                extractHash(connection)
                extractFile(connection, job.file)

                val fileHash = MRGS.md5File(job.file.absolutePath)
                val httpFileHash = if (!eTag.isNullOrEmpty()) eTag else job.hash
                if (httpFileHash.isNullOrEmpty() || fileHash == httpFileHash) {
                    // The <name>.md5 sidecar next to the file records the verified hash. It is not
                    // written when there is no expected hash, and such a file is kept unchecked.
                    if (!httpFileHash.isNullOrEmpty()) {
                        val hashFile = File(job.file.parent, job.file.name + ".md5")

                        hashFile.writeText(httpFileHash)
                    }

                    LoadingStatus.OK
                } else {
                    MRGSLog.d("$TAG advert file broken cause: hash file not equals")

                    // Metrics: File broken after downloading and cause hash error
                    AdsMetrics.hashCheckingError(campaignId)

                    // The mismatching file is removed, so the next existsAndValid finds no file
                    // and the job downloads again.
                    MRGSFileManager.deleteFileSilently(job.file)

                    LoadingStatus.BROKEN_FILE
                }
            } catch (e: FileNotFoundException) {
                MRGSLog.d("$TAG downloadFile failed, cause: ${e.message}")
                LoadingStatus.STORAGE_ERROR
            } catch (e: IOException) {
                MRGSLog.d("$TAG downloadFile failed, cause: ${e.message}")
                MRGSFileManager.deleteFileSilently(job.file)
                LoadingStatus.NO_CONNECTION
            }
        }

        /**
         * Returns true only when the file exists and its MD5 matches the expected hash taken from
         * a HEAD reply. A missing file, a non-200 reply, a mismatch or an I/O error all return
         * false, which sends the job to downloadFile. On a mismatch, the local file is deleted
         * first.
         */
        private fun existsAndValid(job: Job): Boolean {
            return try {
                if (!job.file.exists()) {
                    MRGSLog.d("$TAG advert is not exist for ${job.url} at path ${job.file.absolutePath}")
                    return false
                }

                val connection = openConnection(job.url)
                // HEAD returns only headers, so the ETag can be compared without transferring the
                // body.
                connection.setRequestMethod("HEAD")
                MRGSLog.d("$TAG request hash by url: ${connection.url}")

                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    val responseCode = connection.responseCode
                    val responseMessage = connection.responseMessage
                    MRGSLog.d(
                            "$TAG couldn't request hash ${job.url}, cause: code - $responseCode, " +
                                    "message - $responseMessage"
                    )
                    return false
                }

                extractHash(connection)

                val localFileHash = MRGS.md5File(job.file.absolutePath)
                val httpFileHash = if (!eTag.isNullOrEmpty()) eTag else job.hash

                if (localFileHash == httpFileHash) {
                    MRGSLog.d("$TAG skip download advert cause it's already downloaded and hash file equals")
                    return true
                } else {
                    MRGSLog.d("$TAG advert file is broken cause: local hash file not equals")

                    // Metrics: Loaded file is broken and cause local hash error
                    AdsMetrics.localHashCheckingError(campaignId)

                    MRGSFileManager.deleteFileSilently(job.file)
                }

                false
            } catch (e: FileNotFoundException) {
                MRGSLog.d("$TAG existsAndValid failed, cause: ${e.message}")
                false
            } catch (e: IOException) {
                MRGSLog.d("$TAG existsAndValid failed, cause: ${e.message}")
                false
            }
        }

        @Throws(IOException::class)
        private fun extractFile(connection: HttpURLConnection, file: File) {
            // The result of mkdirs is ignored. If the directory cannot be made, FileOutputStream
            // throws FileNotFoundException, which downloadFile reports as STORAGE_ERROR.
            file.parentFile?.mkdirs()

            contentLoadedLength = 0
            // contentLength is the total taken from the Content-Length header (-1 for a chunked
            // body without one), while contentLoadedLength counts the bytes written so far.
            contentLength = connection.getHeaderField("content-length")?.toLong() ?: -1L

            val buffer = ByteArray(1024)
            var len: Int

            var outputStream: FileOutputStream? = null
            var inputStream: InputStream? = null
            try {
                inputStream = connection.inputStream
                outputStream = FileOutputStream(file)
                // Copies in 1024-byte chunks until read returns -1. The cancel check runs after
                // every read, so cancelling stops within one chunk, and the thrown IOException
                // makes downloadFile delete the partial file.
                while ((inputStream.read(buffer).also { len = it }) != -1) {
                    if (isCancelled) throw IOException("Task was canceled")

                    contentLoadedLength += len
                    outputStream.write(buffer, 0, len)
                }
                outputStream.flush()
            } finally {
                MRGSStreamUtils.closeSilently(outputStream)
                MRGSStreamUtils.closeSilently(inputStream)
            }
        }

        /**
         * Strips surrounding double quotes from the ETag and keeps it only if MRGS.isMd5Hash
         * accepts it. For example, a quoted 32-hex-digit value becomes the bare digits. An absent,
         * empty or non-MD5 ETag leaves eTag unchanged, so callers fall back to Job.hash only while
         * eTag is still empty.
         */
        private fun extractHash(connection: HttpURLConnection) {
            // Taking ETag as md5 hash
            val eTagHash = connection.getHeaderField("ETag")?.removeSurrounding("\"")
            MRGSLog.d("$TAG ETag: $eTagHash")

            if (eTagHash.isNullOrEmpty()) {
                MRGSLog.d("$TAG couldn't extract hash cause ETag is null")
                return
            }

            if (!MRGS.isMd5Hash(eTagHash)) {
                MRGSLog.d("$TAG ETag is not an md5 and won't be used")
                return
            }

            eTag = eTagHash
        }

        @Throws(IOException::class)
        private fun openConnection(url: String): HttpURLConnection {
            val mrgsHost = (MRGService.getInstance() as MRGServiceImpl).host

            val connection = if (LinkUtils.validateLink(url)) {
                URL(url).openConnection()
            } else {
                URL(mrgsHost.mrgsHost + url).openConnection()
            }

            // The custom factory applies only to HTTPS connections. With the default null, the
            // platform's default socket factory stays in use.
            if (sslSocketFactory != null && connection is HttpsURLConnection) {
                connection.sslSocketFactory = sslSocketFactory
            }

            // The cast requires the URL to open an HttpURLConnection, which in practice means http
            // or https.
            return connection as HttpURLConnection
        }

        /**
         * Processes jobs in list order. A valid cached file is skipped, otherwise the file is
         * downloaded. The first non-OK result returns at once, so later jobs are never tried. For
         * example, with three jobs where the second gets a 404, the first is checked or loaded,
         * the second returns INVALID_REQUEST and the third is never touched.
         */
        override fun doInBackground(vararg unit: Unit): LoadingStatus {
            for (i in jobs.indices) {
                jobIndex = i
                eTag = null

                val job = jobs[i]
                if (!existsAndValid(job)) {
                    val result = downloadFile(job)
                    if (result != LoadingStatus.OK) {
                        return result
                    }
                }
            }

            return LoadingStatus.OK
        }

        // AsyncTask ends a cancelled task here instead of in onPostExecute.
        override fun onCancelled(result: LoadingStatus?) = callback.onContentLoadingCanceled(campaignId)

        /**
         * Cancellation takes precedence over the result, and each call invokes exactly one
         * callback method.
         */
        override fun onPostExecute(result: LoadingStatus) {
            if (isCancelled) {
                callback.onContentLoadingCanceled(campaignId)
            } else {
                if (result == LoadingStatus.OK) {
                    callback.onContentLoaded(campaignId)
                } else {
                    callback.onContentLoadingFailed(campaignId, result)
                }
            }
        }
    }

    /**
     * Every method receives the campaignId given to LoadingTask, so one callback can serve several
     * tasks.
     */
    interface OnLoadingCallback {
        fun onContentLoaded(campaignId: String)

        fun onContentLoadingFailed(campaignId: String, status: LoadingStatus)

        fun onContentLoadingCanceled(campaignId: String)
    }
}
