package com.pelralia.rinnai.furnace.util
