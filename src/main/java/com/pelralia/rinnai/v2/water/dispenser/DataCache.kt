/*
 * Holds one paging snapshot: loaded dispensers, page number, more-available flag.
 */
package com.pelralia.rinnai.v2.water.dispenser

import com.pelralia.rinnai.furnace.db.entity.WaterDispenser

data class DataCache(val datas: List<WaterDispenser>, val page: Int, val hasMore: Boolean)
