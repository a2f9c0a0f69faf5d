/*
 * Maps a content URI's path onto an asset of the app and opens it through AssetManager.openFd.
 * getType reports audio/ogg only for paths ending in .ogg. query gives no cursor, and insert,
 * delete and update each throw.
 */
package com.sellerex.titan;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the app's assets read-only under content://&lt;package&gt;.assetprovider/&lt;path&gt;, for
 * notification sounds.
 */
public class AssetProvider extends ContentProvider
{
    @Override
    public boolean onCreate()
    {
        // Nothing to set up; true reports that the provider loaded.
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
    {
        try
        {
            // The leading slash is dropped, so /sounds/a.ogg opens asset sounds/a.ogg. openFd
            // needs the asset stored uncompressed.
            return getContext().getAssets().openFd(uri.getPath().substring(1));
        }
        catch (IOException e)
        {
            // An IOException, including one for a compressed asset, is reported as
            // FileNotFoundException, which openAssetFile's callers expect.
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Override
    public String getType(Uri uri)
    {
        return uri.getPath().endsWith(".ogg") ? "audio/ogg" : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException("read-only");
    }
}
