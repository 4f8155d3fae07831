/*
 * Runs the fragment's picture actions off the main thread and reports each outcome through a
 * ShareResult.ResultListener. Save and share both copy the picture's asset into the app's external
 * Pictures directory via copyPicture, and both write the savedPath and savedFile fields. Wallpaper
 * loads a Glide bitmap with the fragment's options and hands it to WallpaperManager. Each action
 * keeps one AsyncTask, created on the first call. An AsyncTask can execute only once, so later
 * calls check its status: a pending task runs, a running task reports waiting, and a finished task
 * replays the stored result.
 */
package app.pictureinfo;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garraTo.TikTok.picture.Picture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PictureShareHelper {

    Activity activity;
    ShareResult.ResultListener listener;
    WallpaperManager wallpaperManager;
    /**
     * Set only when a Glide load completes after the wallpaper task has already finished; once it
     * is set, later calls skip Glide and go straight to the status check.
     */
    Bitmap cachedBitmap;
    RequestOptions requestOptions;
    AsyncTask wallpaperTask;
    AsyncTask saveTask;
    /**
     * Three separate tasks, each run at most once. Save and share each call copyPicture themselves
     * but store into the same savedPath and savedFile.
     */
    AsyncTask shareTask;
    File picturesDir;
    File savedFile;
    /**
     * Absolute path of the copied file, or null when the latest copy failed; written by whichever
     * of save or share ran last.
     */
    String savedPath;

    public PictureShareHelper(Activity activity, RequestOptions requestOptions, ShareResult.ResultListener listener) {
        this.activity = activity;
        this.requestOptions = requestOptions;
        this.listener = listener;
    }

    void saveImage(Picture picture) {

        if (saveTask == null) {
            saveTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    // The copy runs in the background. Its path is kept in the field so that
                    // onPostExecute and later calls can read it.
                    savedPath = copyPicture(picture);
                    return savedPath;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);

                    if (savedPath != null) {
                        // Scanning lets the media store index the new file. The completion
                        // callback is empty, and saved is reported without waiting for the scan to
                        // finish.
                        MediaScannerConnection.scanFile(
                                activity,
                                new String[]{savedPath},
                                null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                                });
                        listener.onResult(ShareResult.saved);
                    } else
                        listener.onResult(ShareResult.failed);
                }
            };
        }
        // After the first run finishes, later taps report its result again without copying.
        if (saveTask.getStatus() == AsyncTask.Status.FINISHED) {
            listener.onResult(savedPath != null ? ShareResult.saved : ShareResult.failed);
        } else if (saveTask.getStatus() == AsyncTask.Status.RUNNING) {
            listener.onResult(ShareResult.waiting);
        } else saveTask.execute();
    }

    public void openStoreListing() {
        // Builds a view intent for this app's store page from its own package name.
        Intent browse = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        // resolveActivity returns null when no app can open the intent, so the method then does
        // nothing instead of throwing ActivityNotFoundException.
        if (browse.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(browse);
        }
    }

    String copyPicture(Picture picture) {

        // The directory is resolved once and cached. getExternalFilesDir can return null when
        // shared storage is unavailable, and picturesDir then stays null.
        if (picturesDir == null && activity != null && activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) != null) {
            try {
                picturesDir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
            } catch (Exception e) {
            }

        }
        // mkdirs creates the directory when it is missing and leaves an existing one as it is.
        if (picturesDir != null)
            picturesDir.mkdirs();

        try {

            // The file name comes from picture.g(), while the asset read below comes from
            // picture.c().
            savedFile = new File(picturesDir, picture.g());
        } catch (Exception e) {

        }
        // An existing file of that name is returned without copying, so a repeated save or share
        // reuses it.
        if (savedFile.exists()) {
            return savedFile.getAbsolutePath();
        }

        try {

            InputStream myInput = activity.getResources().getAssets().open(picture.c());
            FileOutputStream myOutput = new FileOutputStream(savedFile);

            // Example: a 2500-byte asset is copied in reads of 1024, 1024 and 452 bytes, then read
            // returns -1 and the loop ends.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }


            // Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure returns null, which the callers report as failed; a partly written
            // copy is removed so that it is not reused as the saved file.
            savedFile.delete();
            return null;
        }

        return savedFile.getAbsolutePath();
    }

    public void sharePicture(Picture picture) {
        if (shareTask == null) {
            shareTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    savedPath = copyPicture(picture);
                    return savedPath;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    if (savedPath != null) {

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(savedPath));
                            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        } else {
                            // Older versions accept a plain file Uri built from the stored path.
                            uri = Uri.parse("file://" + savedPath);

                        }

                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setType("image/*");

                        // The chooser starts only when some app accepts image sends; otherwise
                        // nothing happens and no result is reported.
                        if (shareIntent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(Intent.createChooser(shareIntent, "Share"));
                        }
                    } else
                        listener.onResult(ShareResult.failed);
                }
            };
        }

        // A finished task repeats the share from the stored path without copying again. This block
        // repeats onPostExecute, so any change must be made in both places.
        if (shareTask.getStatus() == AsyncTask.Status.FINISHED) {
            if (savedPath != null) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(savedPath));
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    uri = Uri.parse("file://" + savedPath);

                }

                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");

                if (shareIntent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(Intent.createChooser(shareIntent, "Share"));
                }
            } else
                listener.onResult(ShareResult.failed);
        } else if (shareTask.getStatus() == AsyncTask.Status.RUNNING) {
            listener.onResult(ShareResult.waiting);
        } else shareTask.execute();
    }

    public void setAsWallpaper(String address) {
        if (wallpaperTask == null) {
            // WallpaperManager is fetched once, together with the task.
            wallpaperManager = WallpaperManager.getInstance(activity);

            wallpaperTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    try {
                        // objects[0] is the bitmap passed to execute; setBitmap runs here, off the
                        // main thread.
                        wallpaperManager.setBitmap((Bitmap) objects[0]);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed wallpaper change returns null and is reported as failed.
                        return null;
                    }
                    // Returning the bitmap, which is not null, tells onPostExecute that the change
                    // succeeded.
                    return objects[0];
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    listener.onResult(o != null ? ShareResult.ok : ShareResult.failed);
                }
            };
        }
        if (cachedBitmap == null) {
            // Glide delivers onResourceReady on the main thread, where AsyncTask.execute has to be
            // called. On the first call the task is still pending, so the loaded bitmap goes
            // straight to execute.
            Glide.with(activity).asBitmap().apply(requestOptions).load(address).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                    if (wallpaperTask.getStatus() == AsyncTask.Status.FINISHED) {
                        if (cachedBitmap == null)
                            cachedBitmap = resource;
                        listener.onResult(ShareResult.ok);
                    } else if (wallpaperTask.getStatus() == AsyncTask.Status.RUNNING) {
                        listener.onResult(ShareResult.waiting);
                    } else wallpaperTask.execute(resource);


                }
            });
        } else {
            // With a cached bitmap, Glide is skipped and only the task status decides the result.
            if (wallpaperTask.getStatus() == AsyncTask.Status.FINISHED) {
                listener.onResult(ShareResult.ok);
            } else if (wallpaperTask.getStatus() == AsyncTask.Status.RUNNING) {
                listener.onResult(ShareResult.waiting);
            } else wallpaperTask.execute(cachedBitmap);

        }
    }
}
