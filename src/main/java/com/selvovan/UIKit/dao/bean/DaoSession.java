/*
 * Builds one greenDAO session holding a DAO for each of the three entity types, each with its own
 * copy of the shared DaoConfig and an identity scope of the requested type. Entities are
 * registered by class so session-level calls such as insert or load can find their DAO, and clear
 * empties all three identity scopes at once.
 */
package com.selvovan.UIKit.dao.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig bleHistoryDataDaoConfig;
    private final DaoConfig mediaDataDaoConfig;
    private final DaoConfig userDataDaoConfig;

    private final BleHistoryDataDao bleHistoryDataDao;
    private final MediaDataDao mediaDataDao;
    private final UserDataDao userDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config and identity scope, so cached entities are not
        // shared with other sessions built from the same map.
        bleHistoryDataDaoConfig = daoConfigMap.get(BleHistoryDataDao.class).clone();
        bleHistoryDataDaoConfig.initIdentityScope(type);

        mediaDataDaoConfig = daoConfigMap.get(MediaDataDao.class).clone();
        mediaDataDaoConfig.initIdentityScope(type);

        userDataDaoConfig = daoConfigMap.get(UserDataDao.class).clone();
        userDataDaoConfig.initIdentityScope(type);

        // The configs are prepared before the DAOs because each DAO is constructed from its config
        // and this session.
        bleHistoryDataDao = new BleHistoryDataDao(bleHistoryDataDaoConfig, this);
        mediaDataDao = new MediaDataDao(mediaDataDaoConfig, this);
        userDataDao = new UserDataDao(userDataDaoConfig, this);

        registerDao(BleHistoryData.class, bleHistoryDataDao);
        registerDao(MediaData.class, mediaDataDao);
        registerDao(UserData.class, userDataDao);
    }
    
    /**
     * Only cached entities are dropped; no table rows are touched.
     */
    public void clear() {
        bleHistoryDataDaoConfig.clearIdentityScope();
        mediaDataDaoConfig.clearIdentityScope();
        userDataDaoConfig.clearIdentityScope();
    }

    public BleHistoryDataDao getBleHistoryDataDao() {
        return bleHistoryDataDao;
    }

    public MediaDataDao getMediaDataDao() {
        return mediaDataDao;
    }

    public UserDataDao getUserDataDao() {
        return userDataDao;
    }

}
