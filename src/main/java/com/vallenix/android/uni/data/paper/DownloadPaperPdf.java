package com.vallenix.android.uni.data.paper;

/**
 * A paper PDF the user asked to download: the exercise it was made from, its name, the config
 * version it was made under, the course, where it came from (type), the paper and when it was asked for.
 */
public class DownloadPaperPdf {
    private int id;
    private String name;
    private int version;
    private String courseSet;
    private int courseId;
    private int type;
    private int paperId;
    private long createdTime;
    private long size;
    private boolean checked;

    public DownloadPaperPdf() {
    }

    public DownloadPaperPdf(int id, String name, int version, String courseSet, int courseId, int type, long createdTime) {
        this(id, name, version, courseSet, courseId, type, 0, createdTime);
    }

    /** A paper's PDF: paperId is the paper the exercise was made from. */
    public DownloadPaperPdf(int id, String name, int version, String courseSet, int courseId, int type, int paperId,
                            long createdTime) {
        this.id = id;
        this.paperId = paperId;
        this.name = name;
        this.version = version;
        this.courseSet = courseSet;
        this.courseId = courseId;
        this.type = type;
        this.createdTime = createdTime;
    }

    /** The exercise id. */
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The size of the downloaded file in bytes. */
    public long getSize() {
        return size;
    }

    /** Ticked in the list's edit mode. */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
