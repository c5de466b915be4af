/*
 * An activity that adds nothing to BaseActivityV2; everything is inherited.
 */
package com.pelralia.rinnai.v2.water

import com.pelralia.rinnai.v2.widget.BaseActivityV2

class WaterDispenserListActivity : BaseActivityV2()
