/*
 * Stand-in for the binder interface of Samsung's memo app (com.samsung.android.app.memo), which
 * no registry serves. Only the calls that DftNMemo makes are here; the service lives in the same
 * process on this host, so Stub.asInterface hands back the local object.
 */
package com.samsung.android.app.memo;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface MemoServiceIF extends IInterface {

    void createNew() throws RemoteException;

    void appendText(String text) throws RemoteException;

    void setTitle(String title) throws RemoteException;

    void appendImageByUri(Uri uri) throws RemoteException;

    void setVRByUri(Uri uri) throws RemoteException;

    void saveCurrent() throws RemoteException;

    abstract class Stub extends Binder implements MemoServiceIF {
        private static final String DESCRIPTOR = "com.samsung.android.app.memo.MemoServiceIF";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static MemoServiceIF asInterface(IBinder obj) {
            return obj == null ? null : (MemoServiceIF) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
