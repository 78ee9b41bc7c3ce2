package com.welvomex.min;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.Normalizer;

public class FileMigrator {
    private Track site;
    private File file;
    private Context context;
    private boolean saveThumbnail;
    private boolean encrypt;

    public FileMigrator(Track site, File file, Context context, boolean saveThumbnail, boolean encrypt) throws Exception {
        this.site = site;
        this.file = file;
        this.context = context;
        this.saveThumbnail = saveThumbnail;
        this.encrypt = encrypt;

        if (!this.file.exists())
            throw new Exception(Strings.resolve(context, R.string.xBjGrPzGASIo));
    }

    public void migrate() {
        File path = new File(file.getParent());
        File out = new File(path.getAbsolutePath() + Strings.resolve(context, R.string.zWumQrGSawAQ) + file.getName());

        try {
            if (file.exists() && file.renameTo(out)) {
                com.a.a.u mp3file = new com.a.a.u(out);

                if (mp3file.c())
                    mp3file.d();

                com.a.a.i tag;

                if (mp3file.e()) {
                    tag = mp3file.f();
                } else {
                    tag = new com.a.a.m();
                    mp3file.a(tag);
                }

                if (encrypt) {
                    int i = org.a.a.a.d.a(site.title, Strings.resolve(context, R.string.MAnjTFjuAcEd));

                    if (i == 1) {
                        String[] parts = site.title.split(Strings.resolve(context, R.string.MAnjTFjuAcEd));
                        String title = parts[1];
                        String artist = parts[0];

                        tag.b(stripDiacritics(title));
                        tag.a(stripDiacritics(artist));
                    } else {
                        tag.b(stripDiacritics(site.title));
                        tag.a(Strings.emptyString());
                    }

                } else {
                    tag.b(Strings.emptyString());
                    tag.a(Strings.emptyString());
                }

                if (saveThumbnail) {
                    try {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        Bitmap coverBitmap = PicassoHolder.getInstance(context).a(site.sourceId).d();

                        coverBitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
                        tag.a(stream.toByteArray(), Strings.resolve(context, R.string.pAchvhhAzZgQ));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                mp3file.a(file.getAbsolutePath());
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
