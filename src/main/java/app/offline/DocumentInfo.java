/*
 * Saves and loads document info records in the offline cache database. saveDocumentInfo queues a
 * SaveInfoTask, which later calls saveInfoRecords on the single offline worker thread.
 * saveInfoRecords writes the records whose stored info version differs from their mode to
 * InfoRecord and TitleLink2 in one commit, and only then updates the info-record version file.
 * loadInfo checks an id with filterIds against that file and the Vinf version file, then reads its
 * row with queryInfoRecords. Instances only hold the offset and length values and the parent
 * passed to the public constructor.
 */
package app.offline;

import app.search.ClassFileWriter;
import app.search.FlagFile;
import app.util.AppUtils;
import app.view.ImageSet;

import base.DocumentRecord;
import base.Link;
import base.RecordFragment;

import jComponents.ProgressAction;
import jComponents.ProgressSupport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class DocumentInfo {

    public DocumentInfo parent;
    public int oldStart;
    public int deletedLength;
    public int insertedLength;
    public int newStart;

    private DocumentInfo() {
    }

    /**
     * Returns at once; the save runs later on the offline worker thread, after any tasks already
     * queued there.
     */
    public static void saveDocumentInfo(Collection<DocumentRecord> docs) {
        OfflineExecutor.submit(new SaveInfoTask(docs));
    }

    /**
     * The varargs array becomes a fixed-size list, which works because SaveInfoTask copies it
     * before saveInfoRecords removes entries.
     */
    public static void saveDocumentInfoAll(DocumentRecord... docs) {
        saveDocumentInfo(Arrays.asList(docs));
    }

    /**
     * Removes entries from the given collection in place, so it must be mutable. A record is kept
     * only if it is non-null and its stored version differs from its mode: stored 2 with mode 3 is
     * saved, while stored 3 with mode 3 is dropped.
     */
    public static void saveInfoRecords(Collection<DocumentRecord> newInfoDocs) {
        final FlagFile newInfoVersions = OfflineCache.getInfoRecordVersions();
        for (Iterator<DocumentRecord> it = newInfoDocs.iterator(); it.hasNext(); ) {
            final DocumentRecord docRecord = it.next();
            if (docRecord != null && newInfoVersions.getValue(docRecord.getDocumentKey()) != docRecord.getMode()) {
                continue;
            }
            it.remove();
        }
        // When every record was filtered out, no connection or statement is opened.
        if (newInfoDocs.isEmpty()) {
            return;
        }
        final Connection connection;
        PreparedStatement ps = null;
        PreparedStatement linkPs = null;
        try {
            connection = OfflineCache.getConnection();
            ps = connection.prepareStatement(
                    "INSERT OR REPLACE INTO InfoRecord VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            linkPs = connection.prepareStatement(
                    "INSERT OR REPLACE INTO TitleLink2 VALUES(?,?,?,?)");
            for (DocumentRecord docRecord : newInfoDocs) {
                ps.setInt(1, docRecord.getDocumentKey());
                ps.setShort(2, docRecord.getYear());
                ps.setInt(3, docRecord.getFirstNumber());
                ps.setInt(4, docRecord.getLastNumber());
                ps.setShort(5, docRecord.getCategoryCode());
                ps.setShort(6, docRecord.getPublishYearCode());
                ps.setShort(7, docRecord.getValidFrom());
                ps.setShort(8, docRecord.getValidTo());
                ps.setByte(9, docRecord.getTypeCode());
                ps.setShort(10, docRecord.getRank());
                ps.setByte(11, docRecord.getMode());
                ps.setString(12, docRecord.joinTagCodes());
                ps.setString(13, docRecord.joinByteFlags());
                ps.setString(14, docRecord.joinBoxedCodes());
                ps.setString(15, docRecord.getTitle());
                ps.setString(16, docRecord.getSubtitleWithYear());
                ps.executeUpdate();

                linkPs.setInt(1, docRecord.getDocumentKey());
                linkPs.setInt(2, docRecord.getMode());
                bindSerialized(linkPs, 3, docRecord.getPrimaryRef());
                bindSerialized(linkPs, 4, docRecord.getSecondaryRef());
                linkPs.executeUpdate();
            }
            // The versions are written only after the commit. A failed insert therefore leaves
            // them unchanged, and the same records pass the filter again on a later call.
            connection.commit();
            newInfoVersions.backup();
            for (DocumentRecord docRecord : newInfoDocs) {
                newInfoVersions.setValue(docRecord.getDocumentKey(), docRecord.getMode());
            }
            newInfoVersions.flush();
            newInfoVersions.deleteBackup();
        } catch (Exception ex) {
            // Failures are only logged, and the caller gets no signal.
            AppUtils.logException(ex);
        } finally {
            ImageSet.close((Statement) null);
            ImageSet.close(ps);
            ImageSet.close(linkPs);
        }
    }

    /**
     * A null link is bound as a typed SQL NULL. Any other link is written through a
     * ClassFileWriter into a byte buffer and stored as those bytes.
     */
    private static void bindSerialized(final PreparedStatement preparedStatement, int idx, Link link) throws IOException, SQLException {
        if (link == null) {
            preparedStatement.setNull(idx, Types.BLOB);
            return;
        }
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        ClassFileWriter cfw = new ClassFileWriter(buffer);
        cfw.writeCode(link);
        preparedStatement.setBytes(idx, buffer.toByteArray());
    }

    /**
     * Returns null when filterIds drops the id or no InfoRecord row exists for it. Otherwise it
     * returns the first row read, with no progress reporting because ps is null.
     */
    public static DocumentRecord loadInfo(int docid, boolean checkVersion) {
        Collection<Integer> candidates = filterIds(Arrays.asList(docid), checkVersion);
        if (candidates.isEmpty()) {
            return null;
        }
        Vector<DocumentRecord> infos = queryInfoRecords(candidates, null, 0, 0);
        if (infos.isEmpty()) {
            return null;
        }
        return infos.get(0);
    }

    /**
     * Returns an empty set when either version file is missing. An id is kept when its info
     * version is not INVALID and, if checkVersion is set, also equals its Vinf version. For
     * example, info 5 with Vinf 5 passes, while info 5 with Vinf 6 passes only without
     * checkVersion. Duplicate ids collapse in the HashSet.
     */
    public static Collection<Integer> filterIds(final Collection<Integer> reference, boolean checkVersion) {
        final Collection<Integer> ret = new HashSet<>(reference.size());
        final FlagFile vInfo = OfflineCache.getInfoRecordVersions();
        final FlagFile vImpl = OfflineCache.getVinfVersions();
        if (vInfo != null && vImpl != null) {
            for (int i : reference) {
                byte info = vInfo.getValue(i);
                if (info != OfflineUpdater.INVALID &&
                        (!checkVersion || info == vImpl.getValue(i))) {
                    ret.add(i);
                }
            }
        }
        return ret;
    }

    /**
     * Reads every InfoRecord row whose id is among the candidates. On a failure the error is
     * logged and the rows read so far are returned.
     */
    public static Vector<DocumentRecord> queryInfoRecords(Collection<Integer> candidates,
                                                          final ProgressSupport ps, int max, int multiplier) {
        Vector<DocumentRecord> results = new Vector<>(candidates.size());
        int total = candidates.size();
        int counter = 0;
        int lastNotify = 0;
        Statement st = null;
        ResultSet rs = null;
        try {
            final Connection con = OfflineCache.getConnection();
            st = con.createStatement();
            rs = st.executeQuery("SELECT * FROM InfoRecord WHERE id in " + RecordFragment.joinCollection(candidates));
            while (rs.next()) {
                results.add(RecordFragment.loadInfoRecord(rs));
                ++counter;
                // Progress is reported every 17 rows through advanceProgress, which returns the
                // new lastNotify mark.
                if (counter % 17 == 0) {
                    lastNotify = ProgressSupport.advanceProgress(ps, total, counter, max, lastNotify, multiplier);
                }
            }
            // The remaining steps up to max are fired at once. With max 10, lastNotify 6 and
            // multiplier 2, one step of 8 is fired.
            if (ps != null && (max - lastNotify) > 0) {
                ps.fireProgress(ProgressAction.STEP_PROGRESS, (max - lastNotify) * multiplier);
            }
        } catch (Exception ex) {
            AppUtils.logException(ex);
        } finally {
            ImageSet.close(rs);
            ImageSet.close(st);
        }
        return results;
    }

    public DocumentInfo(int oldStart, int newStart, int deletedLength, int insertedLength, DocumentInfo parent) {
        this.oldStart = oldStart;
        this.newStart = newStart;
        this.deletedLength = deletedLength;
        this.insertedLength = insertedLength;
        this.parent = parent;
    }
}
