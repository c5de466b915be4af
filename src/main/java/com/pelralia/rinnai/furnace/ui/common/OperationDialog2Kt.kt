package com.pelralia.rinnai.furnace.ui.common
