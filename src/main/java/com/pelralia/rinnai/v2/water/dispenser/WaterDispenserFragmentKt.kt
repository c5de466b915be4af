package com.pelralia.rinnai.v2.water.dispenser
