/*
 * Downloads a sticker pack archive from Firebase Storage into app storage, unpacks it and reports
 * the outcome through LiveData. downloadPack fetches the zip to filesDir/stickopack/0/sgn.zip and
 * publishes percent progress. It then extracts the archive and renames the extracted folder, named
 * after the item id, to a folder named from the md5 of the remote path; status then takes one of
 * the codes 5001 to 5004. After a successful rename, saveRemoteMetadata stores the remote MD5 hash
 * in preferences under the remote path. checkForUpdate later compares that stored hash with the
 * current remote one to set packUpdateAvailable.
 */
package com.wellelor.ui;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.jalrorex.ui.custom.TextAlign;
import com.jalrorex.utils.AppConfig;
import com.jalrorex.utils.StringUtils;
import com.jalrorex.utils.ZipUtils;
import com.lannolix.pojo.SPItem;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;

import java.io.File;

public class StickerPackDownloadViewModel extends AndroidViewModel {
    /**
     * progress holds a whole percentage of the current download; status starts at 0 and changes
     * only in downloadPack's callbacks.
     */
    public MutableLiveData<Integer> progress, status;
    private FirebaseAnalytics analytics;
    public MutableLiveData<Boolean> packUpdateAvailable;
    FirebaseStorage storage = FirebaseStorage.getInstance();
    StorageReference storageRef = storage.getReference();
    private String lastPackName;

    public StickerPackDownloadViewModel(Application application) {
        super(application);
        analytics = FirebaseAnalytics.getInstance(application);
        progress = new MutableLiveData<>();
        progress.setValue(0);
        status = new MutableLiveData<>();
        packUpdateAvailable = new MutableLiveData<>();
        status.setValue(0);
        lastPackName = "";
    }

    /**
     * The remote object path is the StickerManager pack path plus .zip; the same string is the
     * preference key under which the pack's hash is stored.
     */
    private String remoteFileName(SPItem spItem) {
        return StickerManager.getInstance().getEncryptedPackPath(spItem, getApplication())+".zip";
    }

    public void checkForUpdate(final SPItem spItem) {

        final String remoteName = remoteFileName(spItem);
        StorageReference packRef = storageRef.child(remoteFileName(spItem));
        packRef.getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
            @Override
            public void onSuccess(StorageMetadata storageMetadata) {
                AppConfig appConfig = AppConfig.getInstance();
                String localVersion = AppConfig.getInstance().getPreference(getApplication(), remoteName);
                String remoteVersion = storageMetadata.getMd5Hash();
                System.out.println("here metadata " + remoteVersion);
                // An update is flagged only when a hash was stored earlier and differs from the
                // remote one. A pack never downloaded has a blank stored value and flags nothing,
                // and a matching hash leaves the value as it was instead of setting false.
                if(!StringUtils.isBlank(localVersion) && !localVersion.equals(remoteVersion))
                    packUpdateAvailable.setValue(true);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // Failure is ignored
            }
        });
    }

    public void saveRemoteMetadata(SPItem spItem) {
        final String remoteName = remoteFileName(spItem);
        StorageReference packRef = storageRef.child(remoteFileName(spItem));
        packRef.getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
            @Override
            public void onSuccess(StorageMetadata storageMetadata) {
                AppConfig appConfig = AppConfig.getInstance();
                String remoteVersion = storageMetadata.getMd5Hash();
                // Storing the current remote hash marks the local copy as up to date for
                // checkForUpdate.
                AppConfig.getInstance().putPreference(getApplication(),remoteName, remoteVersion);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // Failure is ignored
            }
        });
    }

    public MutableLiveData<Integer> getProgress() {
        return progress;
    }

    public void downloadPack(final SPItem item) {
        final String fileName = remoteFileName(item);
        StorageReference packRef = storageRef.child(fileName);

        // packName serves only as an analytics label made from the configured latest version and
        // the item id.
        final String packName = AppConfig.getInstance().getLatestVersion() + " - " + item.id;
        // Every pack downloads into this same folder and zip name, so each download overwrites the
        // previous archive.
        final File dir = new File(getApplication().getFilesDir() + "/stickopack/0");
        if(!dir.exists()) dir.mkdirs();
        final File zipFile = new File(dir.getPath() + "/sgn.zip");
        packRef.getFile(zipFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        // Successfully downloaded data to local file

                        Bundle params = new Bundle();
                        params.putString("pack_name", packName);
                        analytics.logEvent("download_Success", params);

                        // If the folder is not writable, nothing is extracted and status keeps its
                        // previous value.
                        if(dir.canWrite()) {
                            File sgnDir = new File(dir.getPath());
                            try {
                                // Extraction is expected to leave a folder named after item.id in
                                // the same directory, which readyPack points to.
                                ZipUtils.extract(zipFile.getPath(), sgnDir.getPath() + "/");
                                Bundle bundle = new Bundle();
                                bundle.putString("pack_name", packName);
                                File readyPack = new File(sgnDir, item.id);
                                boolean result = false;
                                // The target folder name depends only on the remote path, so
                                // repeated downloads of one pack land in the same folder.
                                final String newFolderName = StickerManager.md5(fileName);
                                File newPackDir = new File(sgnDir, newFolderName);

                                // Any earlier copy is removed first so the rename target is free.
                                if(newPackDir.exists()) {
                                    TextAlign.deleteRecursive(newPackDir);
                                }
                                // The result sets status to 5004 when the rename succeeds, and to
                                // 5003 when it fails, for example when the archive held no folder
                                // named item.id.
                                result = readyPack.renameTo(newPackDir);
                                if(result) {
                                    saveRemoteMetadata(item);
                                    status.setValue(5004);
                                }
                                else {
                                    status.setValue(5003);
                                }

                                // The event name carries the rename result, giving
                                // UNZIP_Success_true or UNZIP_Success_false.
                                analytics.logEvent("UNZIP_Success_" + result, bundle);
                            } catch (Exception ie) {
                                ie.printStackTrace();
                                Bundle failParams = new Bundle();
                                failParams.putString("reason", ie.getMessage());
                                failParams.putString("pack_name", packName);
                                analytics.logEvent("UNZIP_FAIL", failParams);
                                // 5002 covers any exception thrown during extraction, deletion or
                                // renaming.
                                status.setValue(5002);
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        // Handle failed download
                        Bundle params = new Bundle();
                        params.putString("reason", exception.getMessage());
                        params.putString("pack_name", packName);
                        analytics.logEvent("download_Fail", params);
                        // 5001 reports a failed download; in that case no extraction is attempted.
                        status.setValue(5001);
                    }
                })
                .addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        // Example: 250,000 of 1,000,000 bytes gives 25.0, stored as 25; the int
                        // cast drops any fraction.
                        double d = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                        progress.setValue((int) d);
                    }
                });
    }

    public MutableLiveData<Integer> getStatus() {
        return status;
    }

    public MutableLiveData<Boolean> getPackUpdateAvailable() {
        return packUpdateAvailable;
    }
}
