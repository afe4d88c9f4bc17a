/*
 * Imports items from a chosen comma-separated file, where each line holding exactly eight fields
 * becomes one item. Each such item is inserted into the item table, and the items that were stored
 * are added to the table's in-memory list. The handler receives message 273 before reading and 274
 * afterwards. Message 274 is sent even when reading throws, because it is outside the try block.
 */
package es.valrarex.posplus.datasync;

import android.os.Handler;

import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.utils.MoneyFormat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

class ItemFileImportTask implements Runnable {

    final ItemTable table;
    final Handler handler;
    final String path;

    ItemFileImportTask(ItemTable table, Handler handler, String path) {
        this.table = table;
        this.handler = handler;
        this.path = path;
    }

    @Override
    public void run() {
        try {
            handler.sendEmptyMessage(273);
            File file = new File(path);
            BufferedReader reader = new BufferedReader(new FileReader(file));
            boolean eof = false;

            while(!eof) {
                String line = reader.readLine();
                if (line != null) {
                    // The "||--" padding keeps trailing empty fields, so a line ending in a comma
                    // still counts toward the eight.
                    String[] fields = line.replace(",", "||--,||--").split(",");
                    if (fields.length == 8) {
                        Item2 item = new Item2();
                        item.setId(MoneyFormat.decodeField(fields[0].replace("||--", "")));
                        item.setIdCategoryItem(MoneyFormat.decodeField(fields[1].replace("||--", "")));
                        item.setIdTax(MoneyFormat.decodeField(fields[2].replace("||--", "")));
                        item.setBarcode(MoneyFormat.decodeField(fields[3].replace("||--", "")));
                        item.setBuyPrice(MoneyFormat.decodeField(fields[4].replace("||--", "")));
                        item.setSalePrice(MoneyFormat.decodeField(fields[5].replace("||--", "")));
                        item.setIsDiscountable(MoneyFormat.decodeField(fields[6].replace("||--", "")));
                        item.setStock(MoneyFormat.decodeField(fields[7].replace("||--","")));
                        // insertItem drops the id at position 0 and lets the database assign one.
                        // SQLiteDatabase.insert returns -1 on failure, so only items with a
                        // positive new id get that id and join the list.
                        long retItem = table.insertItem(item.toArray());
                        if (retItem>0) {
                            item.setId(String.valueOf(retItem));
                            table.items.addItem(item);
                        }
                    }
                } else
                    eof = true;
            }
            reader.close();
        }
        catch (Exception e) {
            // ignored
        }
        handler.sendEmptyMessage(274);
    }
}
