package com.pelralia.rinnai.furnace.ui.control
