package com.vallenix.android.uni.storage.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.vallenix.android.uni.data.paper.DownloadPaperPdf;

import unnamed.GsonHolder;

/**
 * A downloaded paper PDF as stored: keyed by its exercise id, with its course set and the
 * download record kept as JSON.
 */
@DatabaseTable(tableName = "paper_pdf")
public class PaperPdfBean {
    @DatabaseField(id = true)
    private int id;
    @DatabaseField(columnName = "course_set")
    private String courseSet;
    @DatabaseField
    private String value;
    @DatabaseField(columnName = "paper_id")
    private int paperId;

    public DownloadPaperPdf getPaperPdf() {
        return value == null ? null : GsonHolder.fromJson(value, DownloadPaperPdf.class);
    }

    /** Stores the record; the row takes its exercise id. */
    public void setPaperPdf(DownloadPaperPdf paperPdf) {
        this.id = paperPdf.getId();
        this.value = GsonHolder.toJson(paperPdf);
    }

    public void setCourseSet(String courseSet) {
        this.courseSet = courseSet;
    }

    /** The paper the PDF was made from (0 for other exercises). */
    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }
}
