/*
 * Orders FileEntry items so that type 13105 comes before type 13104. Two entries of the same one
 * of those types compare by upper-cased name.
 */
package es.valrarex.posplus.vista.adapters;

import es.valrarex.posplus.model.FileEntry;

import java.util.Comparator;

class FileComparator implements Comparator<FileEntry>
{
    final FileGridAdapter owner;

    FileComparator(FileGridAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public int compare(FileEntry fl1, FileEntry fl2)
    {
        int result = -1;
        if
        (
            ((fl1.getType() == 13105) && (fl2.getType() == 13105))
            ||
            ((fl1.getType() == 13104) && (fl2.getType() == 13104))
        )
            result = fl1.getName().toUpperCase().compareTo(fl2.getName().toUpperCase());
        else
        {
            if((fl1.getType() == 13104) && (fl2.getType() == 13105))
                result = 1;
            else
                result = -1;
        }
        return result;
    }
}
