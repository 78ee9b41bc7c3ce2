package com.welvomex.min;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.Normalizer;

public class FileMigrator {
    private Track track;
    private File file;
    private Context context;
    private boolean saveThumbnail;
    private boolean writeTags;

    public FileMigrator(Track track, File file, Context context, boolean saveThumbnail, boolean writeTags) throws Exception {
        this.track = track;
        this.file = file;
        this.context = context;
        this.saveThumbnail = saveThumbnail;
        this.writeTags = writeTags;

        if (!this.file.exists())
            throw new Exception(Strings.resolve(context, R.string.xBjGrPzGASIo));
    }

    public void migrate() {
        File path = new File(file.getParent());
        File out = new File(path.getAbsolutePath() + Strings.resolve(context, R.string.zWumQrGSawAQ) + file.getName());

        try {
            if (file.exists() && file.renameTo(out)) {
                com.mpatric.mp3agic.Mp3File mp3file = new com.mpatric.mp3agic.Mp3File(out);

                if (mp3file.hasId3v1Tag())
                    mp3file.removeId3v1Tag();

                com.mpatric.mp3agic.ID3v2 tag;

                if (mp3file.hasId3v2Tag()) {
                    tag = mp3file.getId3v2Tag();
                } else {
                    tag = new com.mpatric.mp3agic.ID3v24Tag();
                    mp3file.setId3v2Tag(tag);
                }

                if (writeTags) {
                    int i = org.apache.commons.lang3.StringUtils.countMatches(track.title, Strings.resolve(context, R.string.MAnjTFjuAcEd));

                    if (i == 1) {
                        String[] parts = track.title.split(Strings.resolve(context, R.string.MAnjTFjuAcEd));
                        String title = parts[1];
                        String artist = parts[0];

                        tag.setTitle(stripDiacritics(title));
                        tag.setArtist(stripDiacritics(artist));
                    } else {
                        tag.setTitle(stripDiacritics(track.title));
                        tag.setArtist(Strings.emptyString());
                    }

                } else {
                    tag.setTitle(Strings.emptyString());
                    tag.setArtist(Strings.emptyString());
                }

                if (saveThumbnail) {
                    try {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        Bitmap coverBitmap = PicassoHolder.getInstance(context).load(track.thumbnailUrl).get();

                        coverBitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
                        tag.setAlbumImage(stream.toByteArray(), Strings.resolve(context, R.string.pAchvhhAzZgQ));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                mp3file.save(file.getAbsolutePath());
                out.delete();
            }

        } catch (Exception e) {
            if (out.exists())
                out.renameTo(file);

            e.printStackTrace();
        }
    }

    public static String stripDiacritics(String str) {
        return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }
}
