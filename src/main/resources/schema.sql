CREATE TABLE IF NOT EXISTS am_device (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    device_address VARCHAR(32) NOT NULL UNIQUE,
    device_num VARCHAR(32),
    type CHAR(1),
    con_code VARCHAR(32),
    point_num INT,
    service_id INT,
    service_type_code VARCHAR(16),
    branch_code VARCHAR(32),
    device_desc VARCHAR(128),
    device_id VARCHAR(32),
    ptct VARCHAR(32),
    measure_code VARCHAR(16),
    device_pwd VARCHAR(32),
    card_no VARCHAR(64),
    meter_module VARCHAR(64),
    mac_imei VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS sys_event_type (
    code INT NOT NULL PRIMARY KEY,
    description VARCHAR(128),
    levels VARCHAR(8),
    actived CHAR(1),
    process_type CHAR(1),
    ref_code VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS amr_event (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    eventtime DATETIME,
    devicecode VARCHAR(32),
    eventtype INT,
    value1 VARCHAR(128),
    value2 VARCHAR(128),
    deviceaddr VARCHAR(32),
    devicenum VARCHAR(32),
    commstation VARCHAR(8),
    service_no INT,
    branch_code VARCHAR(32),
    eventcontent VARCHAR(128),
    priority INT,
    processstationcode VARCHAR(8),
    optime DATETIME,
    opcontent VARCHAR(128),
    op_type CHAR(1),
    opoperator VARCHAR(32),
    disposeflag CHAR(1),
    uploadstatus CHAR(1),
    app_rcv_status CHAR(1),
    data_source CHAR(1),
    upoperator VARCHAR(32),
    cdate DATETIME,
    INDEX amr_event_addr_type (deviceaddr, eventtype)
);

CREATE TABLE IF NOT EXISTS am_device_unknow (
    device_addr VARCHAR(32) NOT NULL PRIMARY KEY,
    discovery_time DATETIME,
    service_no INT,
    ip VARCHAR(64),
    port INT,
    card_no VARCHAR(64),
    meter_module VARCHAR(64),
    module_imei VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS sys_function (
    code VARCHAR(32) NOT NULL PRIMARY KEY,
    actived INT
);

INSERT IGNORE INTO sys_function (code, actived) VALUES ('ASSET_MANAGE', 1);

CREATE TABLE IF NOT EXISTS am_asset (
    code VARCHAR(32) NOT NULL PRIMARY KEY,
    in_code VARCHAR(64),
    asset_type VARCHAR(8),
    model VARCHAR(32),
    sn_from VARCHAR(64),
    sn_to VARCHAR(64),
    dev_count INT,
    sts_flag CHAR(1),
    reason VARCHAR(8),
    coperator VARCHAR(32),
    manager VARCHAR(32),
    cdate DATETIME
);

CREATE TABLE IF NOT EXISTS am_asset_dev (
    code VARCHAR(64) NOT NULL PRIMARY KEY,
    asset_code VARCHAR(32),
    status VARCHAR(8),
    module_imei VARCHAR(64),
    coperator VARCHAR(32),
    cdate DATETIME
);

CREATE TABLE IF NOT EXISTS am_asset_dev_status (
    code VARCHAR(64) NOT NULL,
    sn INT NOT NULL,
    status_old VARCHAR(8),
    status_new VARCHAR(8),
    coperator VARCHAR(32),
    cdate DATETIME,
    PRIMARY KEY (code, sn)
);

CREATE TABLE IF NOT EXISTS sys_trigger (
    code VARCHAR(32) NOT NULL PRIMARY KEY,
    data_level CHAR(1),
    trigtype SMALLINT,
    con_code VARCHAR(32),
    device_num VARCHAR(32),
    ref_code VARCHAR(32),
    ref_info TEXT,
    op_priority SMALLINT,
    op_status SMALLINT,
    op_start_time DATETIME,
    op_end_time DATETIME,
    op_time DATETIME,
    op_result CHAR(1),
    op_result_data TEXT,
    coperator VARCHAR(32),
    cdate DATETIME
);
