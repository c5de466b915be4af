package com.pelralia.xingxing.uikit.util
