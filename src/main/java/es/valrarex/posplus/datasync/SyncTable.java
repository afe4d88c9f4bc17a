package es.valrarex.posplus.datasync;

/**
 * A table that takes part in the backup export/import: the same members as BackupTable,
 * so DataManager keeps these tables in its list of BackupTable jobs.
 */
public interface SyncTable extends BackupTable {
}
