package belveza.OR2013.screen.stages.map;

import android.database.Cursor;

import ds.framework.v3.AppContext;
import ds.framework.v3.database.JoinedTable;
import ds.framework.v3.map.PoiLoadTask;
import ds.framework.v3.util.Logger;

final class StageLoadTask extends PoiLoadTask {
	final StageLoader loader;

	StageLoadTask(StageLoader inStageLoader) {
		super(inStageLoader);
		loader = inStageLoader;
	}

	@Override
	public final boolean load(Thread inThread) {
		boolean rtn;		
		// Without a stage type list, this is just the base load. Otherwise the caller's list is
		// cleared and refilled in place with every stage type before the base load runs.
		if (this.loader.stageTypes == null)
		{
			rtn = super.load(inThread);
		}
		else
		{
			this.loader.stageTypes.clear();
			Cursor cursor = null;
			try {
				JoinedTable tb = new JoinedTable("stage_type", AppContext.getDatabase());
				tb.setColumns(new String[] { "id", "title" });
				cursor = tb.query();
				if (cursor.moveToFirst()) {
					do {
						this.loader.stageTypes.add(new StageType(
								cursor.getInt(0),
								cursor.getString(1)));
					} while (cursor.moveToNext());
				}
				cursor.close();
			} catch (Throwable e) {
				// A failed read is only logged. The list may then be empty or partial.
				Logger.log(e);
			} finally {
				if (cursor != null) {
					if (!cursor.isClosed()) {
						cursor.close();
					}
				}
			}
			// This runs even after a failed read, so pois still load.
			rtn = super.load(inThread);
		}
		return rtn;
	}
}
