package com.dorlara.fast.viewmodel

import base.BaseViewModel

/** The report screen's view model; the screen keeps no state of its own in it. */
class ReportViewModel : BaseViewModel()
